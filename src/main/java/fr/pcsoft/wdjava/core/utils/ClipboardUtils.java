/*
 * Reads and writes plain text on the Android clipboard, looking the ClipboardManager up from the
 * application's system services on every call. The public methods are synchronized on the class,
 * so calls through them do not interleave.
 */
package fr.pcsoft.wdjava.core.utils;

import android.text.ClipboardManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;

public class ClipboardUtils {
	private static final String SERVICE_KEY = "clipboard";

	public static final synchronized String getText() {
		ClipboardManager manager = getClipboardManager();
		if (manager.hasText()) {
			return manager.getText().toString();
		} else {
			// An empty clipboard yields an empty string rather than null.
			return "";
		}
	}

	public static final synchronized boolean setText(WDObjet objet) {
		getClipboardManager().setText(objet.getValeur().getString());
		// Returns true whenever the manager's setText returns without throwing.
		return true;
	}

	/**
	 * Returns 1 when text is present and -1 otherwise, never 0.
	 */
	public static synchronized int hasText() {
		if (getClipboardManager().hasText()) {
			return 1;
		} else {
			return -1;
		}
	}

	private static final ClipboardManager getClipboardManager() {
		return (ClipboardManager) WDApplication.getInstance().getSystemService(SERVICE_KEY);
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index modulo 5, then
	 * returns the interned string; the caller's array is changed.
	 */
	private static String decodeString(char[] key) {
		int keyLength = key.length;
		for (int x = 0; keyLength > x; x++) {
			switch (x % 5) {
			case 0:
				key[x] ^= 102;
				break;
			case 1:
				key[x] ^= 24;
				break;
			case 2:
				key[x] ^= 93;
				break;
			case 3:
				key[x] ^= 19;
				break;
			default:
				key[x] ^= 15;
				break;
			}
		}
		return (new String(key)).intern();
	}

	/**
	 * A one-character string is XORed with the constant decodeString uses for index 4; longer
	 * strings come back unchanged.
	 */
	private static char[] toKeyChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 15;
		}
		return ac;
	}
}
