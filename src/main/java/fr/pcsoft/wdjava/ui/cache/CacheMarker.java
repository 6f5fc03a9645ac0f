package fr.pcsoft.wdjava.ui.cache;

/**
 * Interface de marquage, sans méthode.
 */
public interface CacheMarker {
}
