/*
 * Boolean that reads as 1 or 0 for numbers and "1" or "0" for text, and that accepts ints or text
 * on assignment.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Booléen WLangage.
 */
public class WDBooleen extends WDObjet {

	private boolean valeur;

	public WDBooleen() {
	}

	public WDBooleen(boolean valeur) {
		this.valeur = valeur;
	}

	@Override
	public boolean getBoolean() {
		return valeur;
	}

	@Override
	public double getDouble() {
		return valeur ? 1 : 0;
	}

	@Override
	public String getString() {
		return valeur ? "1" : "0";
	}

	@Override
	public void setValeur(boolean valeur) {
		this.valeur = valeur;
	}

	@Override
	public void setValeur(int valeur) {
		this.valeur = valeur != 0;
	}

	@Override
	public void setValeur(String valeur) {
		// Only null, empty, "0" and "false" or "faux" in any case give false; any other text, such
		// as "no" or " 0", gives true.
		this.valeur = valeur != null && !valeur.isEmpty() && !valeur.equals("0") && !valeur.equalsIgnoreCase("faux")
				&& !valeur.equalsIgnoreCase("false");
	}
}
