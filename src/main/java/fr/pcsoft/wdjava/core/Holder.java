package fr.pcsoft.wdjava.core;

/**
 * Conteneur d'une valeur rendue par une méthode en plus de son résultat.
 */
public class Holder<T> {

	private T valeur;

	public T get() {
		return valeur;
	}

	public void set(T valeur) {
		this.valeur = valeur;
	}
}
