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
	 * Entier d'un texte ; 0 si le texte n'est pas un entier.
	 */
	public static int parseInt(String texte) {
		try {
			return Integer.parseInt(texte.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
