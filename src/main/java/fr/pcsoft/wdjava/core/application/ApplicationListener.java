package fr.pcsoft.wdjava.core.application;

/**
 * Écouteur de l'application (WDApplication.addListener) : prévenu à la fin du programme.
 */
public abstract class ApplicationListener {

	/**
	 * Fin du programme : libère ce que l'écouteur tient ouvert.
	 */
	public void onExit() {
	}
}
