package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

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
}
