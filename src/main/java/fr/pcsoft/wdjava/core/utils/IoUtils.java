/*
 * Stream helpers: closing quietly, copying a stream into a file, and opening a file positioned
 * after any byte-order mark, with the detected encoding handed back to the caller through a
 * Holder.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.file.FileAccessException;
import fr.pcsoft.wdjava.file.EncodingHeader;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
			// Copies in 8192-byte chunks until read() returns 0 or -1; the input is closed in the
			// finally block even when writing fails.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			close(in);
		}
	}

	/**
	 * Ouvre un fichier en lecture en passant sa marque d'ordre des octets (BOM), dont l'encodage est rendu
	 * dans le conteneur donné (null sans BOM ; le conteneur peut être null).
	 */
	public static InputStream openInputStream(File file, Holder<EncodingHeader> encodage) throws FileAccessException {
		InputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new FileAccessException(e.getMessage());
		}
		try {
			byte[] debut = new byte[3];
			// Marking three bytes lets reset() rewind after peeking, so the header is skipped only
			// when one is detected.
			in.mark(3);
			// On an empty file read() returns -1; clamping to 0 passes an empty array to the
			// detector instead of failing copyOf.
			int lus = Math.max(in.read(debut), 0);
			in.reset();
			EncodingHeader entete = FileUtils.detectEncodingHeader(java.util.Arrays.copyOf(debut, lus));
			if (entete != null) {
				in.skip(entete.getHeaderLength());
			}
			if (encodage != null) {
				encodage.set(entete);
			}
			return in;
		} catch (IOException e) {
			close(in);
			throw new FileAccessException(e.getMessage());
		}
	}
}
