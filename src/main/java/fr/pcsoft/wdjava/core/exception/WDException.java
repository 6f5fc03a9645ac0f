/*
 * Framework runtime error: both constructors pass the message, and optionally a detail, straight
 * to WDBaseException.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Erreur d'exécution du framework.
 */
public class WDException extends WDBaseException {

	public WDException(String message) {
		super(message);
	}

	public WDException(String message, String detail) {
		super(message, detail);
	}
}
