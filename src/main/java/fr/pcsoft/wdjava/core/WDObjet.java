package fr.pcsoft.wdjava.core;

import java.math.BigDecimal;

/**
 * Racine des valeurs WLangage. Les conversions par défaut passent par la valeur chaîne ;
 * chaque type redéfinit ce qu'il stocke.
 */
public abstract class WDObjet {

	public <T> T checkType(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	public WDObjet getValeur() {
		return this;
	}

	public String getNomType() {
		return getClass().getSimpleName();
	}

	public String getString() {
		return "";
	}

	public boolean getBoolean() {
		return getDouble() != 0;
	}

	public int getInt() {
		return (int) getDouble();
	}

	public long getLong() {
		return (long) getDouble();
	}

	public double getDouble() {
		return getBigDecimal().doubleValue();
	}

	public BigDecimal getBigDecimal() {
		try {
			return new BigDecimal(getString().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	public byte[] getDonneeBinaire() {
		return getString().getBytes();
	}

	public void setValeur(String valeur) {
		throw new UnsupportedOperationException(getNomType());
	}

	public void setValeur(boolean valeur) {
		setValeur(valeur ? 1 : 0);
	}

	public void setValeur(int valeur) {
		setValeur(String.valueOf(valeur));
	}

	public void setValeur(WDObjet valeur) {
		setValeur(valeur.getString());
	}

	public boolean opEgal(boolean valeur) {
		return getBoolean() == valeur;
	}

	public boolean opEgal(String valeur) {
		return getString().equals(valeur);
	}

	public boolean isNull() {
		return false;
	}

	public boolean isAllloue() {
		return true;
	}

	public void release() {
	}

	@Override
	public String toString() {
		return getString();
	}
}
