package fr.pcsoft.wdjava.core;

/**
 * Objet qui tient une ressource et la libère quand on n'en a plus besoin.
 */
public interface Releasable {

	void reset();
}
