package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Remontée des erreurs du moteur HF.
 */
public final class WDHF_Manager {

	/** Modes de blocage en cours (HMode) : mode -> état. */
	private static final java.util.Map<Integer, Integer> modes = new java.util.HashMap<>();

	private WDHF_Manager() {
	}

	public static void handleException(WDJNIException exception, HFNativeContext context) {
		WDErreurManager.reportError(exception.getMessage());
	}

	/**
	 * Signale la dernière erreur du moteur (non fatale).
	 */
	public static void handleError(HFNativeContext context) {
		WDErreurManager.reportError(context.getLastError());
	}

	/**
	 * Donne l'état d'un mode de blocage (HMode).
	 */
	public static void setMode(int mode, int state) {
		modes.put(mode, state);
	}

	/**
	 * Libère un mode de blocage.
	 */
	public static void release(int mode) {
		modes.remove(mode);
	}
}
