package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Erreurs WLangage : fatales (raiseError lève une WDException) ou non fatales (reportError mémorise
 * la dernière erreur, que getLastError rend, et le traitement continue).
 */
public class WDErreurManager {

	private static String lastError = "";
	/** Erreur non fatale de l'appel en cours, null sans erreur. */
	private static WDErreurNonFatale nonFatalError = null;

	public static void raiseError(String message, String... details) {
		throw new WDException(compose(message, details));
	}

	public static void reportError(String message, String... details) {
		lastError = compose(message, details);
		nonFatalError = new WDErreurNonFatale(message, details.length > 0 ? details[0] : "");
		DebugLog.logError(lastError);
	}

	public static void handleException(Exception e) {
		DebugLog.logException(e.getMessage(), e);
		reportError(e.getMessage() == null ? e.toString() : e.getMessage());
	}

	/** @return l'erreur non fatale signalée depuis le début de l'appel en cours, null sans erreur. */
	public static WDErreurNonFatale getNonFatalError() {
		return nonFatalError;
	}

	/** Un appel commence : aucune erreur non fatale n'est encore signalée. */
	public static void clearNonFatalError() {
		nonFatalError = null;
	}

	public static String getLastError() {
		return lastError;
	}

	private static String compose(String message, String... details) {
		StringBuilder texte = new StringBuilder(message == null ? "" : message);
		for (String detail : details) {
			if (detail != null && !detail.isEmpty()) {
				texte.append('\n').append(detail);
			}
		}
		return texte.toString();
	}
}
