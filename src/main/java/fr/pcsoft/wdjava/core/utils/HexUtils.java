package fr.pcsoft.wdjava.core.utils;

/** Lecture de nombres écrits en hexadécimal. */
public class HexUtils {

	/**
	 * @return la valeur des chiffres hexadécimaux du texte, 0 s'il n'en est pas un.
	 */
	public static long parseHex(String texte) {
		try {
			return Long.parseLong(texte.trim(), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
