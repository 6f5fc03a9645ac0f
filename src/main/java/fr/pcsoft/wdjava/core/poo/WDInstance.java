/*
 * Wraps a Java object: checkType returns it cast when it matches the requested type and otherwise
 * defers to WDObjet, and isNull is true for a null reference.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable qui référence une instance de classe WLangage.
 */
public class WDInstance extends WDObjet {

	private final Object instance;

	public WDInstance(Object instance) {
		this.instance = instance;
	}

	@Override
	public <T> T checkType(Class<T> type) {
		return type.isInstance(instance) ? type.cast(instance) : super.checkType(type);
	}

	@Override
	public boolean isNull() {
		return instance == null;
	}
}
