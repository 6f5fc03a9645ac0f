package fr.pcsoft.wdjava.core.path;

/**
 * Ecouteur d'une valeur liée (sans membre appelé).
 */
public interface ValueListener<V> {
}
