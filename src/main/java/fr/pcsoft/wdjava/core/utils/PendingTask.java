package fr.pcsoft.wdjava.core.utils;

/**
 * Tâche différée du thread principal : lancée, programmée, annulée.
 */
public interface PendingTask {

	boolean isRunning();

	void start();

	/**
	 * Lance la tâche après ce délai (ms).
	 */
	void schedule(int delay);

	void cancel();
}
