package fr.pcsoft.wdjava.core.utils;

import android.os.Looper;

import fr.pcsoft.wdjava.thread.Dispatcher;

/**
 * Tâche lancée sur le thread principal, dont un autre thread attend la fin (résultat ou erreur).
 * La sous-classe lance le travail dans {@link #execute()} ; le travail, éventuellement plus tard
 * (récepteur, écouteur...), donne son résultat par {@link #setResult(Object)} puis appelle {@link #finish()},
 * ou signale une erreur par {@link #setError(Exception)}.
 */
public abstract class JobScheduler<T> {

	/** Mode sans délai maximal d'attente. */
	public static final int MODE_SANS_DELAI = 1;
	static final long DELAI_MAX_MS = 60000;

	private int mode = 0;
	private boolean finished = false;
	private Object result = null;
	private Exception error = null;

	/**
	 * Lance le travail, sur le thread principal.
	 */
	protected void execute() {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Lance {@link #execute()} ; une exception levée termine la tâche en erreur.
	 */
	final void process() {
		try {
			execute();
		} catch (Exception e) {
			setError(e);
		}
	}

	/**
	 * Lance la tâche sur le thread principal et attend sa fin. Sur le thread principal lui-même,
	 * la tâche est lancée directement, sans attente.
	 * 
	 * @throws Exception l'erreur signalée par la tâche (ou le dépassement du délai)
	 */
	public void executeAndWait() throws Exception {
		synchronized (this) {
			finished = false;
			error = null;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			process();
		} else {
			Dispatcher.post(new TickRunnable(this));
			if (mode != MODE_SANS_DELAI) {
				Dispatcher.getHandler().postDelayed(new ErrorReportRunnable(this), DELAI_MAX_MS);
			}
			synchronized (this) {
				while (!finished) {
					wait();
				}
			}
		}
		if (error != null) {
			throw error;
		}
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	public synchronized void setResult(Object result) {
		this.result = result;
	}

	@SuppressWarnings("unchecked")
	public synchronized T getResult() {
		return (T) result;
	}

	/**
	 * Termine la tâche en erreur.
	 */
	public void setError(Exception error) {
		synchronized (this) {
			this.error = error;
		}
		finish();
	}

	/**
	 * Abandonne la tâche : l'attente de sa fin s'arrête.
	 */
	public void cancel() {
		finish();
	}
}
