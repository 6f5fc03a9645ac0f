package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.c.CodedException;

/**
 * Erreur sur les rendez-vous ou les agendas de l'appareil.
 */
public class RendezVousException extends CodedException {

	public RendezVousException(int code, String message) {
		super(message, code);
	}
}
