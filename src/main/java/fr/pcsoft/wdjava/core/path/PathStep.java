package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Étape d'un chemin : passe d'un objet à l'un de ses éléments.
 */
abstract class PathStep {

	abstract WDObjet apply(WDObjet objet);

	void release() {
	}
}
