/*
 * Media function error whose getErrorCode returns the code given to the two-argument constructor.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Erreur d'une fonction multimédia (synthèse vocale, reconnaissance, sélection de média...).
 */
public class MediaException extends WDBaseException {

	/**
	 * Left at 0 by the message-only and message-detail constructors, so getErrorCode reports 0 for
	 * them.
	 */
	private int codeErreur = 0;

	public MediaException(String message) {
		super(message);
	}

	public MediaException(String message, int codeErreur) {
		super(message);
		this.codeErreur = codeErreur;
	}

	public MediaException(String message, String detail) {
		super(message, detail);
	}

	@Override
	public int getErrorCode() {
		return codeErreur;
	}
}
