package fr.pcsoft.wdjava.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Flux qui lit et saute l'entête d'encodage (BOM) éventuel de son contenu.
 */
public class EncodedInputStream extends PushbackInputStream {

	private EncodingHeader encodingHeader;

	public EncodedInputStream(InputStream in) {
		super(in, 3);
	}

	/**
	 * Lit l'entête d'encodage : il est sauté s'il existe, sinon les octets lus sont rendus au flux.
	 */
	public void readHeader() throws IOException {
		byte[] debut = new byte[3];
		int lus = 0;
		for (int n; lus < debut.length && (n = read(debut, lus, debut.length - lus)) > 0; ) {
			lus += n;
		}
		byte[] octets = new byte[lus];
		System.arraycopy(debut, 0, octets, 0, lus);
		encodingHeader = FileUtils.detectEncodingHeader(octets);
		int entete = encodingHeader == null ? 0 : encodingHeader.getHeaderLength();
		unread(debut, entete, lus - entete);
	}

	public EncodingHeader getEncodingHeader() {
		return encodingHeader;
	}
}
