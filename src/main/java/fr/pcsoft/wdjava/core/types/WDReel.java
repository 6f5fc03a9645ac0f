package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Réel sur 8 octets.
 */
public class WDReel extends WDObjet {

	private double valeur;

	public WDReel(double valeur) {
		this.valeur = valeur;
	}

	@Override
	public double getDouble() {
		return valeur;
	}

	@Override
	public int getInt() {
		// The cast truncates toward zero: -2.7 gives -2.
		return (int) valeur;
	}

	@Override
	public String getString() {
		// Whole finite values print without a fraction, so 3.0 gives "3"; other values, including
		// NaN and the infinities, use Double.toString, so 2.5 gives "2.5".
		return valeur == Math.rint(valeur) && !Double.isInfinite(valeur) ? String.valueOf((long) valeur) : String.valueOf(valeur);
	}

	@Override
	public boolean isNumerique() {
		return true;
	}
}
