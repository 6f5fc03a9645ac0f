package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Collection des objets natifs d'un objet (parties d'une réponse...) : countElements en donne le nombre, get
 * (à partir de 1) les lit dans l'objet natif du propriétaire.
 */
public abstract class ObjectCollection extends WDObjet {

	protected final WDObjetJNI owner;

	protected ObjectCollection(WDObjetJNI owner) {
		this.owner = owner;
	}

	public abstract Class getElementClass();

	public abstract int getTypeCode();

	protected abstract boolean isEditable();

	protected abstract int countElements();

	public int getElementCount() {
		return countElements();
	}

	@Override
	public WDObjet get(int indice) {
		return WDObjetJNI.toElement(getElementClass(), NativeRuntime.getArray(owner.getHandle()).get(indice - 1));
	}
}
