package fr.pcsoft.wdjava.core;

/**
 * Conversion des heures, dates et dates-heures lues en texte dans une base (AAAA-MM-JJ HH:MM:SS.mmm)
 * vers leur forme WLangage (AAAAMMJJ, HHMMSSmmm, AAAAMMJJHHMMSSmmm).
 */
public class ValueConverter {

	/** Heure. */
	public static Object convertType11(String value) {
		String chiffres = digits(value);
		return chiffres.length() >= 14 ? chiffres.substring(8) : chiffres;
	}

	/** Date. */
	public static Object convertType14(String value) {
		String chiffres = digits(value);
		return chiffres.length() > 8 ? chiffres.substring(0, 8) : chiffres;
	}

	/** Date et heure. */
	public static Object convertType34(String value) {
		return digits(value);
	}

	private static String digits(String value) {
		return value.replaceAll("[^0-9]", "");
	}
}
