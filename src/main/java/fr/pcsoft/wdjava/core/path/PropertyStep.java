/*
 * Path step whose apply reads one fixed EWDPropriete from the object it receives and returns
 * whatever getProp yields.
 */
package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape "..Propriete".
 */
class PropertyStep extends PathStep {

	private final EWDPropriete propriete;

	PropertyStep(EWDPropriete propriete) {
		this.propriete = propriete;
	}

	@Override
	WDObjet apply(WDObjet objet) {
		return objet.getProp(propriete);
	}
}
