package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

/** Écoute la vie de l'activité d'une fenêtre. */
public abstract class WDActivityListener {

	/** L'activité de la fenêtre se termine. */
	public void onFinish(Activity activity) {
	}

	/** L'activité de la fenêtre revient au premier plan. */
	public void onResume(Activity activity) {
	}
}
