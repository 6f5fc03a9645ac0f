package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Fabrique des valeurs d'un type WLangage.
 */
public interface Allocator<T> {

	T allocate();

	/**
	 * @return une nouvelle valeur vide du type donné.
	 */
	static WDObjet create(Class<?> type) {
		try {
			return (WDObjet) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}
}
