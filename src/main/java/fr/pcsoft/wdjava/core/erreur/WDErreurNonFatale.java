package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur non fatale signalée pendant l'appel en cours (ErreurDétectée) : son message et son code.
 */
public class WDErreurNonFatale {

	private final String message;
	private final String code;

	public WDErreurNonFatale(String message, String code) {
		this.message = message;
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}
}
