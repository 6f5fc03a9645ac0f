package fr.pcsoft.wdjava.file;

/**
 * Entête d'encodage (BOM) lu au début d'un fichier ou d'un buffer.
 */
public class EncodingHeader {

	private final String charsetName;
	private final int headerLength;

	EncodingHeader(String charsetName, int headerLength) {
		this.charsetName = charsetName;
		this.headerLength = headerLength;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public int getHeaderLength() {
		return headerLength;
	}
}
