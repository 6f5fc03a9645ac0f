package fr.pcsoft.wdjava.core.utils;

/**
 * Langues WLangage (constantes nationXXX) et identifiants de langue du système (LANG_XXX).
 */
public class LanguageUtils {

	public static final int LANG_ENGLISH = 9;
	public static final int LANG_FRENCH = 12;

	/**
	 * @return l'identifiant de langue primaire de la nation WLangage (les nations françaises donnent LANG_FRENCH).
	 */
	public static int getLanguageCode(int nation) {
		switch (nation) {
			case 5:
			case 9:
				return LANG_FRENCH;
			default:
				return LANG_ENGLISH;
		}
	}
}
