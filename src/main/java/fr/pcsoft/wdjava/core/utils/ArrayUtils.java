package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Outils sur les tableaux.
 */
public class ArrayUtils {

	/**
	 * Tableau de la taille donnée qui reprend les éléments du tableau (les derniers sont perdus s'il rétrécit).
	 * @param toujoursCopier copie même si la taille ne change pas
	 */
	public static <T> T[] resize(T[] tableau, int taille, boolean toujoursCopier) {
		if (tableau.length == taille && !toujoursCopier)
			return tableau;
		return Arrays.copyOf(tableau, taille);
	}
}
