package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import fr.pcsoft.wdjava.ui.DrawingException;

/**
 * Peintre d'une image : son enregistrement dans un fichier.
 */
public class ImagePainter {

	private final Bitmap image;

	public ImagePainter(Bitmap image) {
		this.image = image;
	}

	/**
	 * Enregistre l'image au format donné ("PNG", "JPG"...).
	 * @param qualite qualité de compression (0 : 90)
	 * @param option -9999 : valeur par défaut (aucune autre n'est utilisée)
	 */
	public void saveToFile(String chemin, int qualite, int option, String format) throws DrawingException {
		Bitmap.CompressFormat compression = format.equalsIgnoreCase("PNG") ? Bitmap.CompressFormat.PNG
				: format.equalsIgnoreCase("WEBP") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
		try (FileOutputStream out = new FileOutputStream(chemin)) {
			if (!image.compress(compression, qualite > 0 ? qualite : 90, out)) {
				throw new DrawingException(chemin);
			}
		} catch (IOException e) {
			throw new DrawingException(e.getMessage());
		}
	}
}
