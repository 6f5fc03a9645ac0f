package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Réponse d'un Webservice (wsRéponse) tenue par le runtime natif : en-têtes HTTP et parties.
 */
class WDWSReponseJNI extends WDObjetJNI {

	WDWSReponseJNI() {
		super("wsReponse");
	}

	WDWSReponseJNI(long handle) {
		super(handle);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_ENTETEHTTP:
				return new ResponseHeaderStringProp(this);
			case PROP_PARTIEREPONSE:
				return new ReponseJNIElements(this);
			default:
				return super.getProp(propriete);
		}
	}
}
