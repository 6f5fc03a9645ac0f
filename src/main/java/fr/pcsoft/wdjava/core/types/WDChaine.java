package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Chaîne WLangage.
 */
public class WDChaine extends WDObjet {

	private String valeur = "";

	public WDChaine() {
	}

	public WDChaine(String valeur) {
		setValeur(valeur);
	}

	public WDChaine(int valeur) {
		setValeur(valeur);
	}

	public WDChaine(double valeur) {
		setValeur(valeur);
	}

	public WDChaine(boolean valeur) {
		setValeur(valeur);
	}

	@Override
	public String getString() {
		return valeur;
	}

	@Override
	public boolean getBoolean() {
		return !valeur.isEmpty() && !valeur.equals("0");
	}

	@Override
	public void setValeur(String valeur) {
		this.valeur = valeur == null ? "" : valeur;
	}

	@Override
	public void setValeur(boolean valeur) {
		setValeur(valeur ? "1" : "0");
	}

	@Override
	public boolean isChaine() {
		return true;
	}
}
