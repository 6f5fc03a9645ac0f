package fr.pcsoft.wdjava.core.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Outils d'entrées-sorties.
 */
public class IoUtils {

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// rien à faire
			}
		}
	}

	public static void copyStreamToFile(InputStream in, File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			close(in);
		}
	}
}
