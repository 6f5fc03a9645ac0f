/*
 * Single shared Null value, reachable only through getInstance, that answers true to both isNull
 * and isValeurNull.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Valeur Null de WLangage.
 */
public class WDNull extends WDObjet {

	private static final WDNull instance = new WDNull();

	private WDNull() {
	}

	public static WDObjet getInstance() {
		return instance;
	}

	@Override
	public boolean isNull() {
		return true;
	}

	@Override
	public boolean isValeurNull() {
		return true;
	}
}
