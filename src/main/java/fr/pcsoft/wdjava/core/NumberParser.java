package fr.pcsoft.wdjava.core;

/**
 * Lecture tolérante des nombres écrits dans un texte.
 */
public class NumberParser {

	/**
	 * @return l'entier écrit au début du texte (signe compris), 0 s'il n'y en a pas : "10.6" donne 10.
	 */
	public static int parseInt(String texte) {
		int i = 0;
		if (i < texte.length() && (texte.charAt(i) == '-' || texte.charAt(i) == '+')) {
			i++;
		}
		int fin = i;
		while (fin < texte.length() && Character.isDigit(texte.charAt(fin))) {
			fin++;
		}
		return fin > i ? Integer.parseInt(texte.substring(0, fin)) : 0;
	}
}
