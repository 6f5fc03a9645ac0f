/*
 * Exact decimal kept in a BigDecimal, zero until set.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.math.BigDecimal;

/**
 * Numérique WLangage : réel décimal exact.
 */
public class DecimalValue extends WDObjet {

	private BigDecimal valeur = BigDecimal.ZERO;

	public DecimalValue() {
	}

	@Override
	public BigDecimal getBigDecimal() {
		return valeur;
	}

	@Override
	public String getString() {
		return valeur.toPlainString();
	}

	@Override
	public void setValeur(BigDecimal valeur) {
		this.valeur = valeur;
	}

	@Override
	public void setValeur(String valeur) {
		// Trims the text and turns a comma into a point, so " 3,50 " becomes 3.50; other
		// non-numeric text makes the BigDecimal constructor throw NumberFormatException.
		this.valeur = new BigDecimal(valeur.trim().replace(',', '.'));
	}

	@Override
	public boolean isNumerique() {
		return true;
	}
}
