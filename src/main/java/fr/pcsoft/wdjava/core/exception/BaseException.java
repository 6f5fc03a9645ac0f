package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Erreur d'un module du framework portant un message.
 */
public class BaseException extends WDBaseException {

	public BaseException(String message) {
		super(message);
	}
}
