package fr.pcsoft.wdjava.ui.champs.refresh;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Interface implémentée par les champs qui supportent le rafraichissement
 */
public interface Refreshable extends ChampBase {
	/**
	 * Permet de réaliser un rafraichissement du contenu du champ.
	 */
	void refresh();
}
