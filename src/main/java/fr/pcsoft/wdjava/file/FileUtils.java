package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.ReadContext;
import fr.pcsoft.wdjava.core.application.WDApplication;

import fr.pcsoft.wdjava.core.Holder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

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

	/**
	 * @return l'entête d'encodage (BOM UTF-8, UTF-16LE ou UTF-16BE) au début des données, ou null.
	 */
	public static EncodingHeader detectEncodingHeader(byte[] donnees) {
		if (donnees == null) {
			return null;
		}
		if (donnees.length >= 3 && (donnees[0] & 0xFF) == 0xEF && (donnees[1] & 0xFF) == 0xBB && (donnees[2] & 0xFF) == 0xBF) {
			return new EncodingHeader("UTF-8", 3);
		}
		if (donnees.length >= 2 && (donnees[0] & 0xFF) == 0xFF && (donnees[1] & 0xFF) == 0xFE) {
			return new EncodingHeader("UTF-16LE", 2);
		}
		if (donnees.length >= 2 && (donnees[0] & 0xFF) == 0xFE && (donnees[1] & 0xFF) == 0xFF) {
			return new EncodingHeader("UTF-16BE", 2);
		}
		return null;
	}

	/**
	 * @return l'URL désignée par le texte (relative à base si elle est donnée), ou celle du fichier existant
	 * de ce chemin, sinon null.
	 */
	public static URL toUrl(String chemin, URL base) {
		try {
			return new URL(base, chemin);
		} catch (MalformedURLException e) {
			File file = getFile(chemin);
			try {
				return file.exists() ? file.toURI().toURL() : null;
			} catch (MalformedURLException e2) {
				return null;
			}
		}
	}

	public static String withTrailingSeparator(String chemin) {
		return chemin.endsWith(File.separator) ? chemin : chemin + File.separator;
	}

	/**
	 * @return le contenu du fichier
	 * @throws FileException quand il ne peut être lu
	 */
	public static byte[] readBytes(String chemin, ReadContext contexte) throws FileException {
		File file = getFile(chemin);
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException | RuntimeException e) {
			throw new FileException(e.getMessage(), file.getPath());
		}
	}

	/**
	 * @return le chemin complet du fichier.
	 */
	public static String toFullPath(String chemin) {
		return getFile(chemin).getAbsolutePath();
	}

	/**
	 * Vérifie qu'un chemin est donné.
	 */
	public static void checkPath(String chemin) throws FileAccessException {
		if (chemin == null || chemin.trim().isEmpty()) {
			throw new FileAccessException(String.valueOf(chemin));
		}
	}

	/**
	 * Ajoute à la liste les chemins des fichiers du répertoire (et de ses sous-répertoires si demandé).
	 */
	public static void listFiles(File repertoire, List<String> chemins, boolean recursif) {
		File[] fichiers = repertoire.listFiles();
		if (fichiers == null) {
			return;
		}
		for (File fichier : fichiers) {
			if (fichier.isDirectory()) {
				if (recursif) {
					listFiles(fichier, chemins, true);
				}
			} else {
				chemins.add(fichier.getPath());
			}
		}
	}

	/**
	 * @return le fichier sous son chemin canonique.
	 */
	public static File resolveFile(File fichier) throws IOException {
		return fichier.getCanonicalFile();
	}

	/**
	 * Crée le fichier vide (ou le répertoire), avec ses répertoires parents ; un fichier existant est gardé.
	 */
	public static File createFile(String chemin, boolean repertoire) throws FileAccessException {
		File fichier = getFile(chemin);
		try {
			if (repertoire ? !fichier.mkdirs() && !fichier.isDirectory()
					: (fichier.getParentFile() != null && !fichier.getParentFile().mkdirs() && !fichier.getParentFile().isDirectory())
							|| !fichier.createNewFile() && !fichier.isFile()) {
				throw new FileAccessException(fichier.getPath());
			}
		} catch (IOException e) {
			throw new FileAccessException(e.getMessage());
		}
		return fichier;
	}

	public static File createTempFile(String prefixe, String suffixe, File repertoire) throws IOException {
		return File.createTempFile(prefixe, suffixe, repertoire);
	}

	/**
	 * Lit tout le fichier.
	 * @param encodage reçoit l'entête d'encodage (BOM) trouvé au début du fichier, ou null
	 * @return le contenu du fichier, sans son entête d'encodage
	 */
	public static byte[] readFile(String chemin, Holder<EncodingHeader> encodage) throws IOException {
		byte[] donnees = Files.readAllBytes(getFile(chemin).toPath());
		EncodingHeader entete = detectEncodingHeader(donnees);
		encodage.set(entete);
		return entete == null ? donnees : Arrays.copyOfRange(donnees, entete.getHeaderLength(), donnees.length);
	}
}
