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

	/**
	 * @return le code de langue de la langue WLangage donnée (0 : langue du système)
	 */
	public static int getLanguageCode(int langue) {
		return langue != 0 ? langue : getLocaleCode(Locale.getDefault());
	}

	/**
	 * @return la locale du code de langue (5 français, 1 anglais, autre : celle du système)
	 */
	public static Locale toLocale(int codeLangue, int pays) {
		switch (codeLangue) {
			case 5:
				return Locale.FRANCE;
			case 1:
				return Locale.UK;
			default:
				return Locale.getDefault();
		}
	}

	public static String getLanguageName(int codeLangue, int pays) {
		return toLocale(codeLangue, pays).getDisplayLanguage();
	}

	/**
	 * @return le jeu de caractères ANSI des textes lus sans entête d'encodage
	 */
	public static String getDefaultCharset(int codeLangue) {
		return "windows-1252";
	}
}
