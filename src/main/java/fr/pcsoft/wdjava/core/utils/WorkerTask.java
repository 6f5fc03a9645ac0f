package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.thread.Dispatcher;

/**
 * Tâche de fond du thread principal : son execute() est repris à intervalle régulier jusqu'à son annulation.
 * La boucle de messages (UIUtils.processMessages) peut faire tourner sans attendre les tâches en cours.
 */
public abstract class WorkerTask implements PendingTask, Runnable {

	private static final List<WorkerTask> running = new ArrayList<>();

	private final int interval;
	private boolean active;

	/**
	 * @param interval délai (ms) entre deux reprises de la tâche
	 */
	public WorkerTask(int interval) {
		this.interval = interval;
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
		Dispatcher.getHandler().removeCallbacks(this);
		active = true;
		if (!running.contains(this)) {
			running.add(this);
		}
		Dispatcher.getHandler().postDelayed(this, delay);
	}

	@Override
	public void cancel() {
		active = false;
		running.remove(this);
		Dispatcher.getHandler().removeCallbacks(this);
	}

	@Override
	public void run() {
		if (active) {
			execute();
			if (active) {
				Dispatcher.getHandler().postDelayed(this, interval);
			}
		}
	}

	/**
	 * Fait tourner une fois chaque tâche en cours, sans attendre son délai.
	 */
	public static void runPending() {
		for (WorkerTask task : new ArrayList<>(running)) {
			Dispatcher.getHandler().removeCallbacks(task);
			task.run();
		}
	}
}
