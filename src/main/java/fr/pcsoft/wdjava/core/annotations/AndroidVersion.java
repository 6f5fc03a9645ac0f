/*
 * Android releases paired with their API level, which getNumero returns for comparison with a
 * device's level.
 */
package fr.pcsoft.wdjava.core.annotations;

/**
 * Versions d'Android, avec leur niveau d'API.
 */
public enum AndroidVersion {
	ECLAIR(5), FROYO(8), GINGERBREAD(9), HONEYCOMB(11), ICE_CREAM_SANDWICH(14), JELLY_BEAN(16), JELLY_BEAN_MR1(17),
	LOLLIPOP(21), LOLLIPOP_MR1(22), MARSHMALLOW(23), NOUGAT(24);

	private final int numero;

	AndroidVersion(int numero) {
		this.numero = numero;
	}

	public int getNumero() {
		return numero;
	}
}
