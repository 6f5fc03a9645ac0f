package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Attribut XSD (xsdAttribut) tenu par le runtime natif.
 */
class WDXSDAttributJNI extends WDObjetJNI {

	WDXSDAttributJNI() {
		super("xsdAttribut");
	}

	WDXSDAttributJNI(long handle) {
		super(handle);
	}
}
