/*
 * Base of WLangage values: every getter derives from getString, with numbers read through
 * getBigDecimal. Every setValeur overload turns its argument into text and ends in
 * setValeur(String), which throws unless a subclass overrides it. Indexed access, named members
 * and properties other than PROP_VALEUR throw UnsupportedOperationException carrying the type
 * name. WDIndirection.rechercherVariableDans catches that exception to mean "no such member".
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDNull;

import java.math.BigDecimal;

/**
 * Racine des valeurs WLangage. Les conversions par défaut passent par la valeur chaîne ;
 * chaque type redéfinit ce qu'il stocke.
 */
public abstract class WDObjet {

	/**
	 * Shared null value, taken from WDNull when this class is initialised.
	 */
	public static final WDObjet NULL = WDNull.getInstance();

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

	/**
	 * Any non-zero number is true, so a text that does not parse reads as 0 and gives false.
	 */
	public boolean getBoolean() {
		return getDouble() != 0;
	}

	/**
	 * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
	 */
	public int getInt() {
		return (int) getDouble();
	}

	public long getLong() {
		return (long) getDouble();
	}

	public double getDouble() {
		return getBigDecimal().doubleValue();
	}

	/**
	 * Trims and accepts a comma as the decimal mark, so " 3,5 " gives 3.5. Any text that
	 * BigDecimal rejects, including the empty default, gives ZERO instead of an exception.
	 */
	public BigDecimal getBigDecimal() {
		try {
			return new BigDecimal(getString().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Uses the platform default charset, as setValeur(byte[]) does when reading bytes back.
	 */
	public byte[] getDonneeBinaire() {
		return getString().getBytes();
	}

	/**
	 * End point of every other setValeur overload, so a type that stores a value only needs to
	 * override this one.
	 */
	public void setValeur(String valeur) {
		throw new UnsupportedOperationException(getNomType());
	}

	/**
	 * Stored as the text "1" or "0" through setValeur(int).
	 */
	public void setValeur(boolean valeur) {
		setValeur(valeur ? 1 : 0);
	}

	public void setValeur(int valeur) {
		setValeur(String.valueOf(valeur));
	}

	public void setValeur(WDObjet valeur) {
		setValeur(valeur.getString());
	}

	/**
	 * Strips trailing zeros and avoids exponent notation: 2.50 gives "2.5" and 1000.0 gives
	 * "1000", not "1E+3".
	 */
	public void setValeur(double valeur) {
		setValeur(BigDecimal.valueOf(valeur).stripTrailingZeros().toPlainString());
	}

	public void setValeur(BigDecimal valeur) {
		setValeur(valeur.toPlainString());
	}

	public void setValeur(byte[] valeur) {
		setValeur(new String(valeur));
	}

	/**
	 * Élément d'indice donné (base 1) d'un tableau ou d'une collection.
	 */
	public WDObjet get(int indice) {
		throw new UnsupportedOperationException(getNomType());
	}

	/** Élément d'indice donné par une valeur (une date pour un calendrier...). */
	public WDObjet get(WDObjet indice) {
		throw new UnsupportedOperationException(getNomType());
	}

	public WDObjet get(String indice) {
		throw new UnsupportedOperationException(getNomType());
	}

	/**
	 * Membre ou sous-élément nommé.
	 */
	public WDObjet getElement(String nom) {
		throw new UnsupportedOperationException(getNomType() + "." + nom);
	}

	/**
	 * Only PROP_VALEUR is answered here, with the value itself; any other property throws with
	 * "type..property" as its message.
	 */
	public WDObjet getProp(EWDPropriete propriete) {
		if (propriete == EWDPropriete.PROP_VALEUR) {
			return getValeur();
		}
		throw new UnsupportedOperationException(getNomType() + ".." + propriete);
	}

	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		if (propriete != EWDPropriete.PROP_VALEUR) {
			throw new UnsupportedOperationException(getNomType() + ".." + propriete);
		}
		setValeur(valeur);
	}

	public void setProp(EWDPropriete propriete, int valeur) {
		setProp(propriete, new fr.pcsoft.wdjava.core.types.WDEntier4(valeur));
	}

	public void setProp(EWDPropriete propriete, String valeur) {
		setProp(propriete, new fr.pcsoft.wdjava.core.types.WDChaine(valeur));
	}

	public Object getJSONValue() {
		return getString();
	}

	public void setJSONValue(String valeur) {
		setValeur(valeur);
	}

	public String getValeurXMLPourSerialisation() {
		return getString();
	}

	public boolean opInf(WDObjet valeur) {
		return compareTo(valeur) < 0;
	}

	public boolean opSup(WDObjet valeur) {
		return compareTo(valeur) > 0;
	}

	/**
	 * Numeric order applies only when both sides report isNumerique; otherwise the strings are
	 * compared character by character, so "10" sorts before "9".
	 */
	private int compareTo(WDObjet valeur) {
		return isNumerique() && valeur.isNumerique() ? getBigDecimal().compareTo(valeur.getBigDecimal())
				: getString().compareTo(valeur.getString());
	}

	/**
	 * @return le code du type WLangage étendu de la valeur (0 pour les types simples).
	 */
	public int getTypeVarExt() {
		return 0;
	}

	public boolean isChaine() {
		return false;
	}

	public boolean isUnicode() {
		return false;
	}

	public boolean isNumerique() {
		return false;
	}

	public boolean isDate() {
		return false;
	}

	public boolean isMemoBinaire() {
		return false;
	}

	public boolean isValeurNull() {
		return false;
	}

	public boolean isObjetAPCode() {
		return false;
	}

	public boolean isReleased() {
		return false;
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

	/**
	 * Defaults to true; WDVarNonAllouee returns false for a global not yet allocated.
	 */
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
