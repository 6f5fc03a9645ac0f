/*
 * Base for WLangage collections: subclasses supply storage and the primitive edits, while this
 * class builds 1-based reads and clearing on top of size(), getElementAt() and remove().
 * Operations a collection kind does not offer go through one private helper that raises a type
 * error naming the collection type and yields 0.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.Plage;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Collection WLangage : éléments indicés (base 1 en WLangage, base 0 ici), ajout, insertion, suppression,
 * permutation, déplacement et POUR TOUT.
 */
public abstract class WDCollectionBase extends WDObjet implements IWDCollection {

	public abstract WDObjet getElementByName(String nom, boolean sensibleCasse);

	public abstract WDObjet createElement();

	public abstract Class getElementClass();

	/** Ajoute l'élément en fin de collection. */
	public abstract int add(WDObjet element, int options);

	/** Insère l'élément à l'indice WLangage donné. */
	public abstract void insert(WDObjet element, WDObjet indice, int options);

	/** Supprime l'élément d'indice WLangage donné. */
	public abstract int remove(WDObjet indice);

	public abstract void swap(int indice1, int indice2);

	public abstract void move(int depart, int arrivee);

	public abstract void shuffle();

	public abstract void reverse();

	public abstract IWDParcours createParcours(WDObjet variable, WDObjet indice, WDObjet compteur, WDObjet tri, boolean descendant, boolean sensibleCasse);

	public abstract int getCollectionType();

	public abstract void razVariable();

	/**
	 * Hook with an empty default; subclasses that load their elements lazily can override it.
	 */
	public void ensureLoaded() {
	}

	public boolean isAllocated() {
		return true;
	}

	public boolean isIterable() {
		return false;
	}

	/** Supprime tous les éléments. */
	public void removeAll() {
		// Removes the first element on each pass, so the loop ends only when every remove()
		// shrinks size() by one.
		while (size() > 0) {
			remove(new WDEntier4(1));
		}
	}

	@Override
	public WDObjet get(int indice) {
		// Shifts the WLangage 1-based index to the 0-based one: get(1) reads getElementAt(0), and
		// get(0) asks for -1.
		WDObjet element = getElementAt(indice - 1L);
		// A null element is reported as an invalid-index error quoting the 1-based index the
		// caller gave.
		if (element == null) {
			WDErreurManager.raiseError(Messages.getBundleText("#ERR_INDICE_INVALIDE", String.valueOf(indice)));
		}
		return element;
	}

	public int insertRange(Plage plage, int taille, int options, WDObjet[] elements) {
		return unsupported();
	}

	public void resize(int taille, Plage plage) {
		unsupported();
	}

	public int insertAll(int position, WDObjet[] elements) {
		return unsupported();
	}

	public int invokeMethod(int id, WDObjet[] parametres) {
		return unsupported();
	}

	public int invokeMethodWithArgs(WDAppelContexte contexte, int id, int nbParametres, WDObjet[] parametres) {
		return unsupported();
	}

	public void setItemUnsupported(int indice, WDAppelContexte contexte) {
		unsupported();
	}

	private int unsupported() {
		WDErreurManager.raiseError(Messages.getBundleText("#ERR_OPERATION_TYPE", getNomType()));
		// The 0 only serves the int-returning callers that delegate here.
		return 0;
	}
}
