package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;

/**
 * Dessin WLangage : une image en mémoire, dessinée par son peintre.
 */
public class Dessin extends WDObjet {

	private final Bitmap image;

	public Dessin(Bitmap image) {
		this.image = image;
	}

	/**
	 * @return le peintre de l'image du dessin (le type et la création à la demande ne changent rien ici).
	 */
	public ImagePainter getImagePeintre(int type, boolean creer) {
		return new ImagePainter(image);
	}
}
