/*
 * Growable float array that doubles its storage when full, avoiding boxing.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/** Liste de float sans emballage en objets. */
public class FloatList {

	private float[] valeurs;
	private int taille;

	public FloatList(int capacite) {
		// Capacity is at least 1, so doubling a full array always adds room.
		valeurs = new float[Math.max(1, capacite)];
	}

	public void add(float valeur) {
		if (taille == valeurs.length) {
			valeurs = Arrays.copyOf(valeurs, taille * 2);
		}
		valeurs[taille++] = valeur;
	}

	public int size() {
		return taille;
	}

	public float get(int index) {
		// Bounds are checked against the count, not the capacity.
		if (index >= taille) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return valeurs[index];
	}
}
