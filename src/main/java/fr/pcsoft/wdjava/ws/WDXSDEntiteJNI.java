/*
 * Wraps a native xsdEntite object: reading its members, sibling or attribute property gives a new
 * property object bound to this entity, and every other property goes to WDObjetJNI.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDObjetJNI;

/**
 * Entité XSD (xsdEntité) tenue par le runtime natif : membres, frères et attributs.
 */
class WDXSDEntiteJNI extends WDObjetJNI {

	WDXSDEntiteJNI() {
		super("xsdEntite");
	}

	WDXSDEntiteJNI(long handle) {
		super(handle);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_MEMBRES:
				return new XsdEntityMembersProp(this);
			case PROP_FRERE:
				return new XsdEntitySiblingProp(this);
			case PROP_ATTRIBUT:
				return new XsdAttributeMembersProp(this);
			default:
				return super.getProp(propriete);
		}
	}
}
