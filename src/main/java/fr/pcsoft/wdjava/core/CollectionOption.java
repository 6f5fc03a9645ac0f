package fr.pcsoft.wdjava.core;

/**
 * Options des tris de collections WLangage.
 */
public enum CollectionOption {
	ASCENDING,
	DESCENDING
}
