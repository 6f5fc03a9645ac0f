package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;

/**
 * Fonction non disponible avant la version d'Android donnée.
 */
public class VersionNotSupportedException extends WDException {

	public VersionNotSupportedException(AndroidVersion version) {
		super(version.name() + " (API " + version.getNumero() + ")");
	}
}
