package fr.pcsoft.wdjava.core.utils;

/**
 * Modèles d'appareils qui demandent un traitement particulier.
 */
public enum DeviceModel {
	GALAXY_SII("GT-I9100"), NEXUS_5("Nexus 5");

	private final String modele;

	DeviceModel(String modele) {
		this.modele = modele;
	}

	public String getModele() {
		return modele;
	}
}
