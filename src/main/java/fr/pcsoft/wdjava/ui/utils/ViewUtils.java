/*
 * Sets a view's layout width and height, building plain ViewGroup layout params when it has none
 * yet.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Outils sur les vues.
 */
public class ViewUtils {

	public static void setSize(View view, int largeur, int hauteur) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(largeur, hauteur));
		} else {
			params.width = largeur;
			params.height = hauteur;
			// Parameters are set back so the view lays itself out again.
			view.setLayoutParams(params);
		}
	}
}
