package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.ui.Component;
import fr.pcsoft.wdjava.ui.champs.ChampControl;

/**
 * Traitement en cours d'un élément : permet d'y déclencher un autre traitement du même élément.
 */
public class ContexteTraitement {

	private final Component element;

	ContexteTraitement(Component element) {
		this.element = element;
	}

	public void declencherTraitement(int typeTraitement) {
		if (element instanceof ChampControl) {
			((ChampControl) element).appelPCode(typeTraitement);
		}
	}
}
