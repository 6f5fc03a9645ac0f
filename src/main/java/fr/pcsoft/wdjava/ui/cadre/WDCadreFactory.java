package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.ui.color.ColorUtils;

/**
 * Cadres décrits par le code généré.
 */
public class WDCadreFactory {

	/**
	 * @param type type de cadre (0 : aucun)
	 * @param epaisseur épaisseur du trait en pixels
	 * @param couleur couleur WLangage (BGR) du trait
	 * @param couleurFond couleur WLangage du fond (-1 : transparent)
	 * @param rayonX rayon horizontal des coins
	 * @param rayonY rayon vertical des coins
	 */
	public static Cadre creerCadre_GEN(int type, int epaisseur, int couleur, int couleurFond, double rayonX, double rayonY) {
		return new Cadre(type, type == 0 ? 0 : epaisseur, ColorUtils.toArgb(couleur), ColorUtils.toArgb(couleurFond), rayonX, rayonY);
	}
}
