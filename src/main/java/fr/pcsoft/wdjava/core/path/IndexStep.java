/*
 * Path step that moves from the object it is given to that object's element at a fixed index,
 * using WDObjet.get.
 */
package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape "[indice]" (base 1).
 */
class IndexStep extends PathStep {

	private final int indice;

	IndexStep(int indice) {
		this.indice = indice;
	}

	@Override
	WDObjet apply(WDObjet objet) {
		return objet.get(indice);
	}
}
