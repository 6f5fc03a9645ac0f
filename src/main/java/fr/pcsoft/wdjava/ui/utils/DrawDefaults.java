package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Métriques d'affichage de l'appareil.
 */
public class DrawDefaults {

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
