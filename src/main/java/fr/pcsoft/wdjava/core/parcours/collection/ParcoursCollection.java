package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * POUR TOUT élément d'une collection : la variable reçoit chaque élément, l'indice (optionnel) sa position (base 1).
 */
public abstract class ParcoursCollection implements IWDParcours {

	protected final IWDCollection source;
	protected final WDObjet variable;
	private final WDObjet indice;
	private final boolean descendant;
	private long position;
	private boolean commence;

	protected ParcoursCollection(IWDCollection source, WDObjet variable, WDObjet indice, WDObjet compteur, boolean descendant, boolean sensibleCasse) {
		this.source = source;
		this.variable = variable;
		this.indice = indice;
		this.descendant = descendant;
	}

	/**
	 * Vérifie la variable de parcours et place le parcours avant son premier élément.
	 */
	protected void validate() {
		position = descendant ? source.size() : -1;
	}

	@Override
	public boolean testParcours() {
		if (!commence) {
			validate();
			commence = true;
		}
		position += descendant ? -1 : 1;
		if (position < 0 || position >= source.size()) {
			return false;
		}
		processElement();
		return true;
	}

	/** Donne l'élément courant à la variable de parcours (et sa position à l'indice). */
	protected void processElement() {
		variable.setValeur(source.getElementAt(position));
		if (indice != null) {
			indice.setValeur((int) position + 1);
		}
	}
}
