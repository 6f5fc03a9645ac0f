package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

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

	/**
	 * Affiche un message avec des boutons et attend le choix de l'utilisateur.
	 * Sur le thread principal, le message est affiché sans attente.
	 * 
	 * @param libelles libellés des boutons (3 au plus)
	 * @param ids valeurs rendues pour chaque bouton
	 * @param defaut indice du bouton par défaut
	 * @param annulation indice du bouton choisi quand le message est fermé sans bouton
	 * @return la valeur du bouton choisi
	 */
	public int showDialog(final String message, final String titre, final String[] libelles, final int[] ids, int defaut,
			final int annulation, int icone, String aide, int delai, int options) {
		final Activity activity = ActivityHelper.getCurrentActivity();
		final int[] choix = {ids[annulation]};
		final CountDownLatch fin = new CountDownLatch(1);
		if (activity == null) {
			DebugLog.log(message, null);
			return choix[0];
		}
		Runnable affichage = new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titre).setMessage(message);
				for (int i = 0; i < libelles.length && i < 3; i++) {
					final int bouton = ids[i];
					android.content.DialogInterface.OnClickListener clic = (dialogue, which) -> choix[0] = bouton;
					if (i == 0) {
						builder.setPositiveButton(libelles[i], clic);
					} else if (i == 1) {
						builder.setNegativeButton(libelles[i], clic);
					} else {
						builder.setNeutralButton(libelles[i], clic);
					}
				}
				builder.setOnDismissListener(dialogue -> fin.countDown()).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			affichage.run();
			return choix[0];
		}
		new android.os.Handler(Looper.getMainLooper()).post(affichage);
		try {
			fin.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return choix[0];
	}
}
