package fr.pcsoft.wdjava.core.allocation;

/**
 * Fabrique des valeurs d'un type WLangage.
 */
public interface Allocator<T> {

	T allocate();
}
