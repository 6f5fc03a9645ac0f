package fr.pcsoft.wdjava.core.utils;

import java.util.Locale;

/**
 * Codes de langue WLangage.
 */
public class LocaleUtils {

	/**
	 * @return le code de langue WLangage de la locale : 5 français, 7 autre langue, 1 anglais.
	 */
	public static int getLocaleCode(Locale locale) {
		if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
			return 5;
		}
		return locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) ? 1 : 7;
	}
}
