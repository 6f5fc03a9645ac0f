/*
 * 32-bit integer value that reads back exactly as an int, a double or decimal text.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Entier sur 4 octets.
 */
public class WDEntier4 extends WDObjet {

	private int valeur;

	public WDEntier4() {
	}

	public WDEntier4(int valeur) {
		this.valeur = valeur;
	}

	public WDEntier4(long valeur) {
		// The narrowing cast keeps the low 32 bits: 4294967297L becomes 1, and 2147483648L becomes
		// -2147483648.
		this.valeur = (int) valeur;
	}

	public WDEntier4(String valeur) {
		setValeur(valeur);
	}

	@Override
	public int getInt() {
		return valeur;
	}

	@Override
	public double getDouble() {
		return valeur;
	}

	@Override
	public String getString() {
		return String.valueOf(valeur);
	}

	@Override
	public void setValeur(int valeur) {
		this.valeur = valeur;
	}

	@Override
	public void setValeur(String valeur) {
		// Text is parsed by the getInt that WDChaine inherits, so the conversion rules are those
		// of WDObjet.
		this.valeur = new WDChaine(valeur).getInt();
	}

	@Override
	public boolean isNumerique() {
		return true;
	}
}
