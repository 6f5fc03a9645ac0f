package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Valeur de retour d'un Webservice (wsRetour) tenue par le runtime natif.
 */
class WDWSRetourJNI extends WDObjetJNI {

	WDWSRetourJNI() {
		super("wsRetour");
	}

	WDWSRetourJNI(long handle) {
		super(handle);
	}
}
