package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tâche de fond du thread principal : son execute() est repris à intervalle régulier jusqu'à son annulation.
 * La boucle de messages (UIUtils.processMessages) peut faire tourner sans attendre les tâches en cours.
 */
public abstract class WorkerTask implements PendingTask, Runnable {

	private static final List<WorkerTask> running = new ArrayList<>();
	private static Handler handler;

	private final int interval;
	private boolean active;

	/**
	 * @param interval délai (ms) entre deux reprises de la tâche
	 */
	public WorkerTask(int interval) {
		this.interval = interval;
	}

	private static Handler handler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public abstract void execute();

	@Override
	public boolean isRunning() {
		return active;
	}

	@Override
	public void start() {
		schedule(0);
	}

	@Override
	public void schedule(int delay) {
		handler().removeCallbacks(this);
		active = true;
		if (!running.contains(this)) {
			running.add(this);
		}
		handler().postDelayed(this, delay);
	}

	@Override
	public void cancel() {
		active = false;
		running.remove(this);
		handler().removeCallbacks(this);
	}

	@Override
	public void run() {
		if (active) {
			execute();
			if (active) {
				handler().postDelayed(this, interval);
			}
		}
	}

	/**
	 * Fait tourner une fois chaque tâche en cours, sans attendre son délai.
	 */
	public static void runPending() {
		for (WorkerTask task : new ArrayList<>(running)) {
			handler().removeCallbacks(task);
			task.run();
		}
	}
}
