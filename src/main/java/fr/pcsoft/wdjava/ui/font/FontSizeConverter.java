package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;

/**
 * Conversion des tailles de police entre points (WLangage) et pixels (styles d'un champ), selon l'unité du champ.
 */
public class FontSizeConverter {

	private static float pixelsParPoint(ChampControl champ) {
		return DrawDefaults.convertDimension(160, champ.getDisplayUnit()) / 72f;
	}

	public static int toPoints(float pixels, ChampControl champ) {
		return Math.round(pixels / pixelsParPoint(champ));
	}

	public static float toPixels(int points, ChampControl champ) {
		return points * pixelsParPoint(champ);
	}
}
