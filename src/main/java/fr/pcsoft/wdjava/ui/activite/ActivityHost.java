package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/** Activité qui affiche une fenêtre. */
public interface ActivityHost {

	Activity getActivite();

	WDFenetre getFenetre();
}
