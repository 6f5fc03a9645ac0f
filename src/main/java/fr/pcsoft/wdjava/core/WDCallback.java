/*
 * Wraps a callback procedure and runs it, either directly or by posting it to the main thread's
 * Handler when a main-thread call is asked for from another thread. release clears the procedure,
 * so any later execute call does nothing. The static wrap helpers box Java values as WLangage
 * objects for the parameters.
 */
package fr.pcsoft.wdjava.core;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Appel d'une procédure de rappel WLangage avec des paramètres.
 */
public class WDCallback {

	private Procedure procedure;
	private final int nbParametres;
	private final boolean threadPrincipal;

	private WDCallback(Procedure procedure, int nbParametres, boolean threadPrincipal) {
		this.procedure = procedure;
		this.nbParametres = nbParametres;
		this.threadPrincipal = threadPrincipal;
	}

	/**
	 * @param nbParametres nombre de paramètres passés, -1 : celui de la procédure
	 * @param threadPrincipal vrai : la procédure est appelée sur le thread principal
	 */
	public static WDCallback create(Procedure procedure, int nbParametres, boolean threadPrincipal) {
		return new WDCallback(procedure, nbParametres, threadPrincipal);
	}

	public static WDObjet wrap(String valeur) {
		return new WDChaine(valeur);
	}

	public static WDObjet wrapInt(int valeur) {
		return new WDEntier4(valeur);
	}

	public static WDObjet wrapLong(long valeur) {
		return new WDReel(valeur);
	}

	public int getParameterCount() {
		// A negative count takes the procedure's own count: -1 with a three-parameter procedure
		// gives 3, and -1 with no procedure gives 0.
		return nbParametres >= 0 || procedure == null ? Math.max(nbParametres, 0) : procedure.getNbParametres();
	}

	public void execute(final WDObjet... parametres) {
		// The field is read into a local, so a release after posting still runs the captured
		// procedure.
		final Procedure p = procedure;
		if (p == null) {
			return;
		}
		if (threadPrincipal && Looper.myLooper() != Looper.getMainLooper()) {
			// The posted call is asynchronous: execute returns before the procedure runs, and its
			// result is dropped.
			new Handler(Looper.getMainLooper()).post(() -> p.executer(parametres));
		} else {
			p.executer(parametres);
		}
	}

	public void release() {
		procedure = null;
	}
}
