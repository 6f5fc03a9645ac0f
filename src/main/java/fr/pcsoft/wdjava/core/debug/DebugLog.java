package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/**
 * Journal de débogage du framework.
 */
public class DebugLog {

	private static final String TAG = "WDJava";

	public static void debug(int valeur, int niveau, String message) {
		Log.d(TAG, message + " (" + valeur + ")");
	}

	public static void log(String message, Throwable t) {
		Log.i(TAG, message, t);
	}

	public static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	public static void logError(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	public static void logException(String message, Throwable t) {
		Log.w(TAG, message, t);
	}
}
