/*
 * Byte sequence whose text form maps each byte to the char of the same code (ISO-8859-1), so no
 * byte is lost; a null array becomes an empty one.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.nio.charset.StandardCharsets;

/**
 * Buffer (suite d'octets).
 */
public class WDBuffer extends WDObjet {

	private byte[] valeur;

	public WDBuffer(byte[] valeur) {
		this.valeur = valeur != null ? valeur : new byte[0];
	}

	@Override
	public byte[] getDonneeBinaire() {
		return valeur;
	}

	@Override
	public String getString() {
		return new String(valeur, StandardCharsets.ISO_8859_1);
	}
}
