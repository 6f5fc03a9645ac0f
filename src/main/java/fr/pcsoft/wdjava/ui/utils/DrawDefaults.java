package fr.pcsoft.wdjava.ui.utils;

import android.content.res.Resources;
import android.util.TypedValue;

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

	/** Recouvrement (pixels) de la flèche d'une bulle sur son cadre. */
	public static final int arrowOffset;
	/** Marge (pixels) autour des éléments d'une bulle. */
	public static final int defaultPadding;
	/** Marge (pixels) d'une bulle dont les éléments sont les uns sous les autres. */
	public static final int verticalPadding;

	static {
		final float densite = Resources.getSystem().getDisplayMetrics().density;
		arrowOffset = Math.round(densite);
		defaultPadding = Math.round(5 * densite);
		verticalPadding = Math.round(10 * densite);
	}

	/**
	 * @return la dimension en pixels d'une taille donnée dans l'unité (pixels, dp ou sp : TypedValue.COMPLEX_UNIT_*).
	 */
	public static int convertDimension(int taille, int unite) {
		return unite == UNITE_DP ? Math.round(taille * getDensityDpi() / 160f)
				: unite == UNITE_PIXEL ? taille
				: Math.round(TypedValue.applyDimension(unite, taille, WDApplication.getInstance().getResources().getDisplayMetrics()));
	}

	/**
	 * @return une taille de texte donnée en dp, exprimée dans l'unité (TypedValue.COMPLEX_UNIT_*) : elle ne suit pas
	 * l'échelle des polices de l'appareil.
	 */
	public static float scaleTextSize(int tailleDp, int unite) {
		final android.util.DisplayMetrics m = WDApplication.getInstance().getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tailleDp, m) / TypedValue.applyDimension(unite, 1, m);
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
