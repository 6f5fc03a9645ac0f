package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Tableau WLangage de taille fixe, ses éléments créés par la fabrique (indices WLangage à partir de 1).
 */
public class WDTableauSimple extends WDObjet implements IWDCollection {

	private final WDObjet[] elements;

	/**
	 * @param tailles taille de chaque dimension (les dimensions sont mises bout à bout)
	 * @param options inutilisé (0)
	 */
	public WDTableauSimple(int nbDimensions, int[] tailles, int options, Allocator<? extends WDObjet> fabrique) {
		int n = 1;
		for (int d = 0; d < nbDimensions; d++) {
			n *= tailles[d];
		}
		elements = new WDObjet[n];
		for (int i = 0; i < n; i++) {
			elements[i] = fabrique.allocate();
		}
	}

	public void setElement(int indice, WDObjet element) {
		elements[indice - 1] = element;
	}

	@Override
	public WDObjet get(int indice) {
		return elements[indice - 1];
	}

	@Override
	public long size() {
		return elements.length;
	}

	@Override
	public WDObjet getElementAt(long indice) {
		return elements[(int) indice];
	}
}
