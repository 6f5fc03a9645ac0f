package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur WLangage levée par le framework (erreur fatale pour le traitement en cours).
 */
public class WDException extends RuntimeException {

	private final int code;

	public WDException(String message) {
		this(message, 0);
	}

	public WDException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
