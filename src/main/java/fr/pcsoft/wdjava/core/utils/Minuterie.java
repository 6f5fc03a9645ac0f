package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.Dispatcher;

/**
 * Minuterie du thread principal : une fois démarrée, appelle {@link #onTick()} toutes les getDelay() millisecondes
 * jusqu'à son arrêt.
 */
public abstract class Minuterie {

	private int delai;
	private boolean active = false;

	private final Runnable tic = new Runnable() {
		@Override
		public void run() {
			if (active) {
				onTick();
				if (active) {
					Dispatcher.getHandler().postDelayed(this, delai);
				}
			}
		}
	};

	protected Minuterie(int delai) {
		this.delai = delai;
	}

	public abstract void onTick();

	/** Démarre la minuterie : le premier tic vient après delaiInitial millisecondes. */
	public void demarrer(int delaiInitial) {
		stop();
		active = true;
		Dispatcher.getHandler().postDelayed(tic, delaiInitial);
	}

	public void stop() {
		active = false;
		Dispatcher.getHandler().removeCallbacks(tic);
	}

	public void liberer() {
		stop();
	}

	public boolean estActive() {
		return active;
	}

	public int getDelay() {
		return delai;
	}

	public void setDelay(int delai) {
		this.delai = delai;
	}
}
