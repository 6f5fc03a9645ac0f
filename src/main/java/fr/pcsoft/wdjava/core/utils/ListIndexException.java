package fr.pcsoft.wdjava.core.utils;

/**
 * Indice hors des bornes d'une liste.
 */
public class ListIndexException extends Exception {

	private final int index;

	public ListIndexException(int index) {
		super(String.valueOf(index));
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
