package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Paramètre d'un appel de Webservice (wsParamètre) tenu par le runtime natif.
 */
class WDWSParametreJNI extends WDObjetJNI {

	WDWSParametreJNI() {
		super("wsParametre");
	}

	WDWSParametreJNI(long handle) {
		super(handle);
	}
}
