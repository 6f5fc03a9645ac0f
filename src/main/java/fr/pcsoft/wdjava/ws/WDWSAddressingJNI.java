package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Adressage d'un appel de Webservice (wsAddressing) tenu par le runtime natif.
 */
class WDWSAddressingJNI extends WDObjetJNI {

	WDWSAddressingJNI() {
		super("wsAddressing");
	}

	WDWSAddressingJNI(long handle) {
		super(handle);
	}
}
