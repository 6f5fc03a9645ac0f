package fr.pcsoft.wdjava.compat;

import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * API de l'OS Android 4.2 (JellyBeanMr1Settings)
 *
 */
public class JellyBeanMr1SettingsCompat extends JellyBeanMr1Compat {
	
	/**
	 * Chaînes constantes encodées.
	 */
	private static final String[] encodedStrings = {
		"mock_location",
		"Paramètre sécurisé introuvable"
	};

	
	@SuppressWarnings("deprecation")
	@Override
	public boolean hasSecureSetting() {
		int settingValue = 0;
		try {
			settingValue = Settings.Secure.getInt(WDApplication.getInstance().getContentResolver(), encodedStrings[0]);
		} catch (Settings.SettingNotFoundException e) {
			DebugLog.logException(encodedStrings[1], e);
		}
		return settingValue != 0;
	}
	
	/**
	 * Décode une chaîne constante encodée.
	 * 
	 * @param encodedStringChars
	 *            les codes ASCII de la chaîne.
	 * @return la chaîne décodée.
	 */
	private static String decode(char[] encodedStringChars) {
		for (int i = 0, encodedStringCharsLength = encodedStringChars.length; i < encodedStringCharsLength; i++) {
			final char currentChar = encodedStringChars[i];
			final int charGenerator;
			switch (i % 5) {
			case 0:
				charGenerator = 97;
				break;
			case 1:
				charGenerator = 68;
				break;
			case 2:
				charGenerator = 19;
				break;
			case 3:
				charGenerator = 106;
				break;
			case 4:
			default:
				charGenerator = 3;
				break;
			}
			encodedStringChars[i] = (char) (currentChar ^ charGenerator);
		}
		return new String(encodedStringChars).intern();
	}
	
	/**
	 * Convertit un objet String en tableau de caractères ASCII.
	 * 
	 * @param str
	 *            la chaîne de caractères.
	 * @return le tableau de caractères ASCII.
	 */
	private static char[] stringToChars(String str) {
		final char[] encodedStringChars = str.toCharArray();
		if (encodedStringChars.length == 1) {
			encodedStringChars[0] = (char) (encodedStringChars[0] ^ 0x03);
		}
		return encodedStringChars;
	}
}
