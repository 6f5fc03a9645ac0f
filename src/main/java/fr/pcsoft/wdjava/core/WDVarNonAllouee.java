package fr.pcsoft.wdjava.core;

/**
 * Valeur d'une variable globale qui n'est pas encore allouée.
 */
public class WDVarNonAllouee extends WDObjet {

	public static final WDObjet ref = new WDVarNonAllouee();

	private WDVarNonAllouee() {
	}

	@Override
	public boolean isAllloue() {
		return false;
	}

	@Override
	public boolean isNull() {
		return true;
	}
}
