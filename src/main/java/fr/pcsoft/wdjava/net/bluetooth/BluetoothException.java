package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Erreur Bluetooth : adaptateur absent ou éteint, adresse invalide.
 */
public class BluetoothException extends WDException {

	public BluetoothException(String message) {
		super(message);
	}
}
