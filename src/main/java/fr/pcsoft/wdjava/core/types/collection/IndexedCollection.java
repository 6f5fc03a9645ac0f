package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Collection dont les éléments se lisent par indice (base 0).
 */
public interface IndexedCollection {

	long getCount();

	WDObjet getElement(int indice);
}
