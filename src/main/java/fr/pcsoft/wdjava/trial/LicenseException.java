package fr.pcsoft.wdjava.trial;

/**
 * Échec d'un contrôle de la version d'évaluation : le programme s'arrête.
 */
public class LicenseException extends RuntimeException {

	public LicenseException() {
		super("Version d'évaluation : contrôle de licence refusé");
	}
}
