/*
 * Same string behaviour as WDChaine, except that isUnicode reports true.
 */
package fr.pcsoft.wdjava.core.types;

/**
 * Chaîne Unicode.
 */
public class WDChaineU extends WDChaine {

	public WDChaineU() {
	}

	public WDChaineU(String valeur) {
		super(valeur);
	}

	@Override
	public boolean isUnicode() {
		return true;
	}
}
