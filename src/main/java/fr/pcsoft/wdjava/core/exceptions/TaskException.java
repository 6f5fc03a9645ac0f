package fr.pcsoft.wdjava.core.exceptions;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Échec d'une tâche planifiée (délai dépassé...).
 */
public class TaskException extends WDBaseException {

	public TaskException(String message) {
		super(message);
	}
}
