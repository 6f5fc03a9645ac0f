package fr.pcsoft.wdjava.ui.draw;

import android.graphics.drawable.Drawable;

/**
 * Source d'un dessin chargé en tâche de fond (image d'un champ, fichier, ...).
 */
public interface DrawSource {

	/**
	 * Produit le dessin ; appelé hors du thread principal.
	 */
	Drawable getDrawable() throws Exception;
}
