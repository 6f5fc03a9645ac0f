/*
 * Wraps android.util.Log under the tag WDJava at debug, info, warning and error levels. Every
 * assertion helper routes a failed check through fail, which logs with Log.wtf instead of
 * throwing.
 */
package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/**
 * Journal de débogage du framework. Les assertions ne lèvent rien : un échec est journalisé.
 */
public class DebugLog {

	private static final String TAG = "WDJava";

	/**
	 * The level is ignored and the value is appended, so ("open", 3) logs "open (3)".
	 */
	public static void debug(int valeur, int niveau, String message) {
		Log.d(TAG, message + " (" + valeur + ")");
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void log(String message, Throwable t) {
		Log.i(TAG, message, t);
	}

	public static void logWarning(String message) {
		Log.w(TAG, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void logError(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	/**
	 * String.valueOf makes a throwable without a message log the text "null".
	 */
	public static void logError(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}

	public static void logException(Throwable t) {
		Log.w(TAG, String.valueOf(t.getMessage()), t);
	}

	public static void logException(String message, Throwable t) {
		Log.w(TAG, message, t);
	}

	public static void reportError(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Log.wtf reports the failure; nothing here throws, so the caller carries on after a failed
	 * assertion.
	 */
	public static void fail(String message) {
		Log.wtf(TAG, message);
	}

	public static void assertTrue(boolean condition, String message) {
		if (!condition) {
			fail(message);
		}
	}

	public static void assertFalse(boolean condition, String message) {
		assertTrue(!condition, message);
	}

	public static void assertNotNull(Object objet, String message) {
		assertTrue(objet != null, message);
	}

	public static void assertNull(Object objet, String message) {
		assertTrue(objet == null, message);
	}

	public static void assertSame(Object attendu, Object objet, String message) {
		assertTrue(attendu == objet, message);
	}

	public static void checkEquals(int attendu, int valeur, String message) {
		assertTrue(attendu == valeur, message);
	}

	public static void checkNotEquals(int interdit, int valeur, String message) {
		assertTrue(interdit != valeur, message);
	}

	/**
	 * Fails for both null and the empty string.
	 */
	public static void checkNotEmpty(String texte, String message) {
		assertTrue(texte != null && !texte.isEmpty(), message);
	}
}
