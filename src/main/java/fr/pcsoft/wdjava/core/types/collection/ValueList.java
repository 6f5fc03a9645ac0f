package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Liste de valeurs affectée d'un bloc à une collection ([v1, v2...]).
 */
public interface ValueList {

	long getCount();

	WDObjet getValue(int indice);
}
