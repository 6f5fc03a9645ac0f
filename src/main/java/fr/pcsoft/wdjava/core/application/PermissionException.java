/*
 * Checked exception that WDApplication raises for a refused permission, with its message taken
 * from the ERR_PERMISSION_REFUSEE bundle text.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.messages.Messages;

/**
 * Permission Android refusée à l'application.
 */
public class PermissionException extends Exception {

	public PermissionException(String permission) {
		super(Messages.getBundleText("ERR_PERMISSION_REFUSEE", permission));
	}
}
