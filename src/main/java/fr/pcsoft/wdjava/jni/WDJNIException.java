package fr.pcsoft.wdjava.jni;

/**
 * Erreur remontée par un appel au moteur natif (JNI).
 */
public class WDJNIException extends Exception {

	public WDJNIException(String message) {
		super(message);
	}
}
