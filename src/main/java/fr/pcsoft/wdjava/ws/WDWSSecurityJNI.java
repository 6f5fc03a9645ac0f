package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Sécurité d'un appel de Webservice (wsSécurité) tenue par le runtime natif.
 */
class WDWSSecurityJNI extends WDObjetJNI {

	WDWSSecurityJNI() {
		super("wsSecurity");
	}

	WDWSSecurityJNI(long handle) {
		super(handle);
	}
}
