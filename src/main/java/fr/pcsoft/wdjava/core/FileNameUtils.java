package fr.pcsoft.wdjava.core;

/**
 * Noms de fichiers.
 */
public class FileNameUtils {

	/**
	 * @return le nom sans les caractères interdits dans un nom de fichier (remplacés par _)
	 */
	public static String toFileName(String name, Object options) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
