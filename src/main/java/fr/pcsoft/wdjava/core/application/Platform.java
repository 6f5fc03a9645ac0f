package fr.pcsoft.wdjava.core.application;

/**
 * Plateformes d'exécution du framework.
 */
public enum Platform {
	/**
	 * ordinal() follows this order, so inserting a constant shifts the ordinals that follow it.
	 */
	ANDROID, JAVA
}
