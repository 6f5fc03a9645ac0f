/*
 * Socket function error holding a message and, optionally, a detail, both passed straight to
 * WDException.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Erreur d'une fonction Socket.
 */
public class NetworkException extends WDException {

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, String detail) {
		super(message, detail);
	}
}
