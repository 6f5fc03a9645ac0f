package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Elément d'interface : une fenêtre ou un champ d'une fenêtre.
 */
public interface Element2 {

	boolean isFenetre();

	/**
	 * Fenêtre qui contient l'élément.
	 */
	WDFenetre getFenetreMere();
}
