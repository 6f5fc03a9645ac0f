package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Collection WLangage parcourable par indice (base 0).
 */
public interface IWDCollection {

	long size();

	WDObjet getElementAt(long indice);
}
