package fr.pcsoft.wdjava.core.utils;

/**
 * Mesures sur les chaînes.
 */
public class StringUtils {

	/**
	 * @return la place estimée en mémoire d'une chaîne (en-tête et deux octets par caractère)
	 */
	public static long getMemorySize(String value) {
		return value == null ? 0 : 40 + 2L * value.length();
	}
}
