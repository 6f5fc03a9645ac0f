package fr.pcsoft.wdjava.agenda;

/**
 * Lecture des valeurs iCalendar d'adresse (CAL-ADDRESS).
 */
final class ValueParser {

	/**
	 * @return l'adresse sans son préfixe "mailto:".
	 */
	static String parse(String valeur) {
		return valeur != null && valeur.regionMatches(true, 0, "mailto:", 0, 7) ? valeur.substring(7) : valeur;
	}
}
