package fr.pcsoft.wdjava.core.application;

/**
 * Traitement que l'application lance sur son thread principal (Dispatcher.post).
 */
public abstract class ApplicationTask implements Runnable {

	@Override
	public abstract void run();
}
