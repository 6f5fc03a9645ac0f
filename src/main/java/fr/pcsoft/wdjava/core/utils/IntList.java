/*
 * Growable int array that doubles its storage when full, avoiding boxing.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Liste d'entiers sans boxing.
 */
public class IntList {

	private int[] valeurs;
	private int taille = 0;

	public IntList(int capacite) {
		// Capacity is at least 4, so doubling from a full array always grows it.
		valeurs = new int[Math.max(capacite, 4)];
	}

	public void add(int valeur) {
		if (taille == valeurs.length)
			valeurs = Arrays.copyOf(valeurs, taille * 2);
		valeurs[taille++] = valeur;
	}

	public int get(int index) {
		if (index >= taille)
			throw new IndexOutOfBoundsException(index + " >= " + taille);
		return valeurs[index];
	}

	public int size() {
		return taille;
	}
}
