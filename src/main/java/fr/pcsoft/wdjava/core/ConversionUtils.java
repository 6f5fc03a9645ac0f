package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDHeure;

/**
 * Conversions entre textes (XSD, ISO 8601) et valeurs WLangage : booléens, réels, dates (AAAAMMJJ),
 * heures (HHMMSSmmm) et dates-heures (AAAAMMJJHHMMSSmmm).
 */
public class ConversionUtils {

	public static boolean parseBoolean(String texte) {
		String t = texte.trim();
		return t.equalsIgnoreCase("true") || t.equals("1");
	}

	/** Réel écrit avec un point décimal, quelle que soit la langue. */
	public static double parseDouble(String texte) {
		try {
			return Double.parseDouble(texte.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static String toSoapDate(WDDate date) {
		String v = date.getString();
		return v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8);
	}

	public static String toSoapTime(WDHeure heure) {
		String v = (heure.getString() + "000000000").substring(0, 9);
		String ms = v.substring(6, 9);
		return v.substring(0, 2) + ":" + v.substring(2, 4) + ":" + v.substring(4, 6) + (ms.equals("000") ? "" : "." + ms);
	}

	public static String toSoapDateTime(WDDateHeure dateHeure) {
		String v = dateHeure.getString();
		return toSoapDate(new WDDate(v.substring(0, 8))) + "T" + toSoapTime(new WDHeure(v.substring(8)));
	}

	/** Lit une date XSD (AAAA-MM-JJ[zone]) dans la variable et la rend. */
	public static WDObjet parseDate(String texte, WDDate date) {
		date.setValeur(chiffres(texte.length() >= 10 ? texte.substring(0, 10) : texte, 8));
		return date;
	}

	/** Lit une heure XSD (HH:MM:SS[.fff][zone]) dans la variable et la rend. */
	public static WDObjet parseTime(String texte, WDHeure heure) {
		heure.setValeur(heureXsd(texte));
		return heure;
	}

	/** Lit une date-heure XSD (AAAA-MM-JJTHH:MM:SS[.fff][zone]) dans la variable et la rend. */
	public static WDObjet parseDateTime(String texte, WDDateHeure dateHeure) {
		int t = texte.indexOf('T');
		String date = chiffres(t < 0 ? texte : texte.substring(0, t), 8);
		dateHeure.setValeur(date + (t < 0 ? "000000000" : heureXsd(texte.substring(t + 1))));
		return dateHeure;
	}

	public static WDDate toWDDate(WDObjet valeur, boolean date, boolean heure) {
		return new WDDate(chiffres(valeur.getString(), 8));
	}

	public static WDHeure toWDHeure(WDObjet valeur, boolean heure) {
		String v = chiffres(valeur.getString(), 0);
		return new WDHeure(chiffres(valeur.isDate() && v.length() > 9 ? v.substring(8) : v, 9));
	}

	public static WDDateHeure toWDDateHeure(WDObjet valeur, boolean date, boolean heure) {
		return new WDDateHeure(chiffres(valeur.getString(), 17));
	}

	private static String heureXsd(String texte) {
		String hms = chiffres(texte.length() >= 8 ? texte.substring(0, 8) : texte, 6);
		String ms = "";
		if (texte.length() > 8 && texte.charAt(8) == '.') {
			int fin = 9;
			while (fin < texte.length() && Character.isDigit(texte.charAt(fin))) {
				fin++;
			}
			ms = texte.substring(9, fin);
		}
		return hms + (ms + "000").substring(0, 3);
	}

	/** Les chiffres du texte, complétés par des 0 ou coupés à la longueur (0 : tous). */
	private static String chiffres(String texte, int longueur) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < texte.length(); i++) {
			if (Character.isDigit(texte.charAt(i))) {
				sb.append(texte.charAt(i));
			}
		}
		if (longueur == 0) {
			return sb.toString();
		}
		while (sb.length() < longueur) {
			sb.append('0');
		}
		return sb.substring(0, longueur);
	}
}
