package fr.pcsoft.wdjava.core;

import java.nio.charset.Charset;

/**
 * Décodage de textes lus en octets.
 */
public class ErrorMessages {

	/**
	 * @return le texte des octets dans le jeu de caractères donné
	 */
	public static String decode(byte[] octets, String charset) {
		return new String(octets, Charset.forName(charset));
	}
}
