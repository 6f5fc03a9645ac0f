package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Métriques d'affichage de l'appareil.
 */
public class DrawDefaults {

	/** Epaisseur des traits fins (axes, grilles). */
	public static final float STROKE_WIDTH = 1f;
	/** Distance (pixels) en deçà de laquelle un toucher désigne un point. */
	public static final int TOUCH_TOLERANCE = 20;

	/** Distance (pixels) que parcourt un doigt avant que le geste devienne un défilement. */
	public static int touchSlop = 8;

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
