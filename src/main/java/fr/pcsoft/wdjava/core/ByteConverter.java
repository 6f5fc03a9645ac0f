package fr.pcsoft.wdjava.core;

import java.nio.charset.StandardCharsets;

/**
 * Conversions entre chaînes et octets échangés (un octet par caractère, ANSI).
 */
public class ByteConverter {

	public static byte[] toBytes(String texte) {
		return texte.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * @return le texte codé dans le jeu de caractères nommé.
	 */
	public static byte[] toBytes(String texte, String jeuCaracteres) {
		return texte.getBytes(java.nio.charset.Charset.forName(jeuCaracteres));
	}

	public static String toText(byte[] octets) {
		return new String(octets, StandardCharsets.ISO_8859_1);
	}
}
