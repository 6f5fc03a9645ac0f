package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Client de Webservice (wsClient) tenu par le runtime natif.
 */
class WDWSClientJNI extends WDObjetJNI {

	WDWSClientJNI() {
		super("wsClient");
	}

	WDWSClientJNI(long handle) {
		super(handle);
	}
}
