package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

/**
 * Champ d'une fenêtre.
 */
public abstract class ChampControl extends Champ {

	public abstract View getCompPrincipal();
}
