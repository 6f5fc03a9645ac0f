package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Copie de fichier.
 */
public class FileCopier {

	/**
	 * Copie source dans destination.
	 * @param annulation la copie s'arrête (destination incomplète, IOException) dès qu'il devient vrai
	 * @param ecraser faux : une destination existante est une erreur
	 */
	public static void copy(File source, File destination, WDBooleen annulation, boolean ecraser) throws IOException {
		if (!ecraser && destination.exists()) {
			throw new IOException(destination.getPath());
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				if (annulation.getBoolean()) {
					throw new IOException(source.getPath());
				}
				out.write(buffer, 0, n);
			}
		}
	}
}
