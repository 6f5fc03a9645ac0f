package fr.pcsoft.wdjava.core;

/**
 * Conversions de texte en nombre.
 */
public class NumberUtils {

	/**
	 * @return l'entier écrit dans le texte (espaces autour ignorés), 0 s'il n'en est pas un.
	 */
	public static int toInt(String texte) {
		try {
			return Integer.parseInt(texte.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
