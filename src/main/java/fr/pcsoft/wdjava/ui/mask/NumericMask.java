package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.format.NumberFormatter;

/**
 * Masque d'affichage numérique (format de NumériqueVersChaîne, par exemple ".2f" ou "+.1f").
 */
public class NumericMask {

	private final String format;

	public NumericMask(String format) {
		this.format = format;
	}

	/** Valeur formatée selon le masque. */
	public String format(double valeur) {
		return NumberFormatter.formatDouble(valeur, format).trim();
	}
}
