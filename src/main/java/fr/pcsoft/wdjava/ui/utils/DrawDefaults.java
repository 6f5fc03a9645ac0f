package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Métriques d'affichage de l'appareil.
 */
public class DrawDefaults {

	public static final int UNITE_PIXEL = 0;
	public static final int UNITE_DP = 1;

	/**
	 * @return la dimension en pixels d'une taille donnée dans l'unité (pixels ou dp).
	 */
	public static int convertDimension(int taille, int unite) {
		return unite == UNITE_DP ? Math.round(taille * getDensityDpi() / 160f) : taille;
	}

	public static int getDensityDpi() {
		return WDApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * @return la taille multipliée par le facteur donné.
	 */
	public static int scaleSize(int taille, int facteur) {
		return taille * facteur;
	}
}
