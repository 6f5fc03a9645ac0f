package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Échec d'une sérialisation ou d'une désérialisation (JSON, XML).
 */
public class SerializationException extends WDBaseException {

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(String message, String detail) {
		super(message, detail);
	}
}
