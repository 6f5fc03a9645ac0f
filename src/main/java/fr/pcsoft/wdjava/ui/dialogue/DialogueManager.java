package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Activity;
import android.app.AlertDialog;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Affiche les boîtes de message sur l'activité au premier plan.
 */
public class DialogueManager {

	private static final DialogueManager instance = new DialogueManager();

	public static DialogueManager getInstance() {
		return instance;
	}

	public void showMessage(int type, String message, String titre, int icone) {
		Activity activity = ActivityHelper.getCurrentActivity();
		if (activity == null) {
			DebugLog.log(message, null);
			return;
		}
		new AlertDialog.Builder(activity).setTitle(titre).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
