package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

/**
 * Fenêtre vue de la navigation entre ses champs.
 */
public interface WindowBase {

	ChampControl getChampNavigablePrecedent();

	ChampControl getChampNavigableSuivant();
}
