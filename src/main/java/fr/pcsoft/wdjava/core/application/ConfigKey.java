package fr.pcsoft.wdjava.core.application;

/**
 * Groupes de réglages de l'application (Settings).
 */
public enum ConfigKey {
	DEBUG
}
