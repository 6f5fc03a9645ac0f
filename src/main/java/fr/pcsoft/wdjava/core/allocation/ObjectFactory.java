package fr.pcsoft.wdjava.core.allocation;

/**
 * Fabrique des objets d'un type WLangage : un nouvel objet, ou l'objet d'un handle du runtime natif.
 */
public interface ObjectFactory<T> {

	T create();

	T createFromHandle(long handle);
}
