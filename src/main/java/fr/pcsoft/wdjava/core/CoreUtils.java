package fr.pcsoft.wdjava.core;

import java.util.GregorianCalendar;

/**
 * Outils du cœur WLangage.
 */
public class CoreUtils {

	public static final int TYPE_XML_ATTRIBUT = 2005;
	public static final int TYPE_XML_NAMESPACE = 2006;

	/**
	 * @return le nom WLangage du type de code donné.
	 */
	public static String getTypeName(int type) {
		switch (type) {
			case TYPE_XML_ATTRIBUT:
				return "xmlAttribut";
			case TYPE_XML_NAMESPACE:
				return "xmlNamespace";
			default:
				return String.valueOf(type);
		}
	}

	/**
	 * Calendrier grégorien à la date du jour, premier jour de semaine lundi (convention WLangage).
	 */
	public static GregorianCalendar newCalendar() {
		GregorianCalendar calendrier = new GregorianCalendar();
		calendrier.setFirstDayOfWeek(GregorianCalendar.MONDAY);
		return calendrier;
	}

	/**
	 * @return la date "AAAAMMJJ" d'un texte écrit selon un masque de date (AAAA ou AA, MM, JJ ; YYYY, DD), une
	 *         année sur deux chiffres étant du siècle actuel.
	 */
	public static String convertirChaineDate(String texte, String masque) {
		StringBuilder annee = new StringBuilder(), mois = new StringBuilder(), jour = new StringBuilder();
		for (int i = 0; i < masque.length() && i < texte.length(); i++) {
			switch (masque.charAt(i)) {
			case 'A': case 'Y': annee.append(texte.charAt(i)); break;
			case 'M': mois.append(texte.charAt(i)); break;
			case 'J': case 'D': jour.append(texte.charAt(i)); break;
			}
		}
		if (annee.length() == 2) {
			annee.insert(0, String.valueOf(newCalendar().get(java.util.Calendar.YEAR) / 100));
		}
		return annee.toString() + mois + jour;
	}
}
