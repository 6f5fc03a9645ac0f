package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.c.CodedException;

/**
 * Erreur de dessin (enregistrement d'une image...).
 */
public class DrawingException extends CodedException {

	public DrawingException(String message) {
		super(message);
	}
}
