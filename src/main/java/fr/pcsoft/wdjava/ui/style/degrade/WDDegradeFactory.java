package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Fabrique des dégradés linéaires.
 */
public class WDDegradeFactory {

	/**
	 * Dégradé linéaire.
	 * @param couleurs couleurs ARGB, de la première à la dernière
	 * @param angle 0 : de gauche à droite ; 90 : de haut en bas
	 * @param positions positions relatives des couleurs (null : réparties)
	 */
	public static IWDDegrade create(final int[] couleurs, final int angle, final float[] positions) {
		return new IWDDegrade() {
			@Override
			public Shader createShader(int x, int y, int largeur, int hauteur) {
				double a = Math.toRadians(angle);
				float dx = (float) (Math.cos(a) * largeur), dy = (float) (Math.sin(a) * hauteur);
				return new LinearGradient(x, y, x + dx, y + dy, couleurs, positions, Shader.TileMode.CLAMP);
			}
		};
	}
}
