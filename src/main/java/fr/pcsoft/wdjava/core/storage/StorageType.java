package fr.pcsoft.wdjava.core.storage;

/**
 * Stockage des éléments d'une liste reliée à des données : en mémoire (chargés par pages) ou lus à la demande.
 */
public enum StorageType {
	MEMORY,
	DIRECT_ACCESS
}
