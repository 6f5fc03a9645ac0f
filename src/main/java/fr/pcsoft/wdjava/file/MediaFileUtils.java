package fr.pcsoft.wdjava.file;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;

/**
 * Fichiers de média (images, vidéos) de la galerie.
 */
public class MediaFileUtils {

	/**
	 * @return vrai si le fichier est déjà dans un dossier public de la galerie (images, vidéos, appareil photo).
	 */
	public static boolean isAlreadyInGallery(File fichier) {
		String chemin = fichier.getAbsolutePath();
		for (String dossier : new String[] { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM }) {
			// The trailing separator keeps a sibling folder whose name only begins the same way,
			// such as "Pictures2", from matching. The public folder itself does not match either.
			if (chemin.startsWith(Environment.getExternalStoragePublicDirectory(dossier).getAbsolutePath() + File.separator)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return le type MIME d'après l'extension, "application/octet-stream" s'il est inconnu.
	 */
	public static String getMimeType(File fichier) {
		String extension = FileUtils.normalizeName(fichier.getName(), FileUtils.PART_EXTENSION);
		// The extension part starts with its dot, which substring(1) drops. Lower-casing with
		// Locale.ROOT keeps the lookup independent of the device language.
		String type = extension.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase(java.util.Locale.ROOT));
		if (type == null) {
			// Falls back to the JDK table when Android's map has no entry.
			type = URLConnection.guessContentTypeFromName(fichier.getName());
		}
		return type != null ? type : "application/octet-stream";
	}
}
