package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Requête d'un Webservice (wsRequête) tenue par le runtime natif : en-têtes HTTP.
 */
class WDWSRequeteJNI extends WDObjetJNI {

	WDWSRequeteJNI() {
		super("wsRequete");
	}

	WDWSRequeteJNI(long handle) {
		super(handle);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		return propriete == EWDPropriete.PROP_ENTETEHTTP ? new RequestHeaderStringProp(this) : super.getProp(propriete);
	}
}
