package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.application.WDApplication;

import java.io.File;

/**
 * Chemins de fichiers WLangage.
 */
public class FileUtils {

	// Parties d'un chemin, comme fExtraitChemin.
	public static final int PART_DRIVE = 1;
	public static final int PART_DIRECTORY = 2;
	public static final int PART_NAME = 4;
	public static final int PART_EXTENSION = 8;

	/**
	 * @return le fichier, relatif au dossier de l'application quand le chemin n'est pas absolu.
	 */
	public static File getFile(String chemin) {
		File file = new File(normalizePath(chemin));
		return file.isAbsolute() ? file : new File(WDApplication.getInstance().getAppDir(), file.getPath());
	}

	public static File toFile(String chemin) {
		return getFile(chemin);
	}

	public static String normalizePath(String chemin) {
		return chemin.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}

	/**
	 * Extrait des parties d'un chemin (combinaison de PART_*).
	 */
	public static String normalizeName(String chemin, int parties) {
		String nom = chemin.substring(Math.max(chemin.lastIndexOf('\\'), chemin.lastIndexOf('/')) + 1);
		String repertoire = chemin.substring(0, chemin.length() - nom.length());
		int point = nom.lastIndexOf('.');
		String extension = point < 0 ? "" : nom.substring(point);
		String base = nom.substring(0, nom.length() - extension.length());
		StringBuilder resultat = new StringBuilder();
		if ((parties & (PART_DRIVE | PART_DIRECTORY)) != 0) {
			resultat.append(repertoire);
		}
		if ((parties & PART_NAME) != 0) {
			resultat.append(base);
		}
		if ((parties & PART_EXTENSION) != 0) {
			resultat.append(extension);
		}
		return resultat.toString();
	}
}
