/*
 * Path step that resolves one member of the current object by a fixed name, using getElement.
 */
package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape ".membre".
 */
class NameStep extends PathStep {

	private final String nom;

	NameStep(String nom) {
		this.nom = nom;
	}

	@Override
	WDObjet apply(WDObjet objet) {
		return objet.getElement(nom);
	}
}
