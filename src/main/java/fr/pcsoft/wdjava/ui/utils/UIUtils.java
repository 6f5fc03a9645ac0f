package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/** Outils d'affichage. */
public class UIUtils {

	/** Redessine l'activité au premier plan. */
	public static void refresh() {
		Activity activity = ActivityHelper.getCurrentActivity();
		if (activity != null && activity.getWindow() != null) {
			activity.getWindow().getDecorView().invalidate();
		}
	}

	/**
	 * Traite les messages en attente du thread principal : les tâches de fond en cours font un tour.
	 * @param timeout délai maximal (ms), -1 sans limite
	 */
	public static void processMessages(int timeout) {
		fr.pcsoft.wdjava.core.utils.WorkerTask.runPending();
	}
}
