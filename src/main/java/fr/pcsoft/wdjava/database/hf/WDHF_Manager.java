package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Remontée des erreurs du moteur HF.
 */
public final class WDHF_Manager {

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
}
