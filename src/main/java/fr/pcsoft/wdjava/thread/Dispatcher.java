package fr.pcsoft.wdjava.thread;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.task.TaskRequest;

/**
 * Exécution différée sur le thread principal (file de messages Android).
 */
public class Dispatcher {

	private static Handler handler;

	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static void post(Runnable traitement) {
		getHandler().post(traitement);
	}

	/**
	 * Transmet une demande de traitement : à son heure (HHMM du jour, tout de suite si elle est passée), une
	 * diffusion dont l'action est l'identifiant du traitement, avec sa priorité et son paramètre, est envoyée
	 * aux récepteurs de l'application qui l'attendent.
	 */
	public static void dispatch(final TaskRequest demande) {
		Calendar lancement = Calendar.getInstance();
		lancement.set(Calendar.HOUR_OF_DAY, demande.getHeure() / 100);
		lancement.set(Calendar.MINUTE, demande.getHeure() % 100);
		lancement.set(Calendar.SECOND, 0);
		lancement.set(Calendar.MILLISECOND, 0);
		long delai = Math.max(0, lancement.getTimeInMillis() - System.currentTimeMillis());
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(demande.getIdentifiant());
				intent.setPackage(WDApplication.getInstance().getPackageName());
				intent.putExtra("priorite", demande.getPriorite());
				intent.putExtra("param", demande.getParam());
				WDApplication.getInstance().sendBroadcast(intent);
			}
		}, delai);
	}
}
