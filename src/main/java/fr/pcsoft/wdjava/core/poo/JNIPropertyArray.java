package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Propriété tableau d'un objet natif (en-têtes HTTP, membres...) : ses éléments se lisent dans le tableau natif
 * que désigne getArrayHandle (get : à partir de 1).
 */
public abstract class JNIPropertyArray extends WDObjet {

	protected final WDObjetJNI owner;

	protected JNIPropertyArray(WDObjetJNI owner) {
		this.owner = owner;
	}

	protected abstract boolean isReadOnly();

	public abstract int getElementTypeCode();

	protected abstract int getArrayHandle();

	public abstract Class getElementClass();

	public int getElementCount() {
		return NativeRuntime.getArray(getArrayHandle()).size();
	}

	@Override
	public WDObjet get(int indice) {
		return WDObjetJNI.toElement(getElementClass(), NativeRuntime.getArray(getArrayHandle()).get(indice - 1));
	}
}
