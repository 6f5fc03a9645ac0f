package fr.pcsoft.wdjava.core;

/**
 * Conversions de valeurs et de noms.
 */
public class Conversions {

	/**
	 * Nom de ressource Android d'un fichier : nom sans chemin, en minuscules, chaque caractère hors [a-z0-9_] remplacé par '_'.
	 */
	public static String toResourceName(String nom, String extension) {
		String nomFichier = nom.substring(Math.max(nom.lastIndexOf('\\'), nom.lastIndexOf('/')) + 1).toLowerCase();
		if (extension == null) {
			int point = nomFichier.lastIndexOf('.');
			nomFichier = point < 0 ? nomFichier : nomFichier.substring(0, point);
		}
		return nomFichier.replaceAll("[^a-z0-9_]", "_");
	}
}
