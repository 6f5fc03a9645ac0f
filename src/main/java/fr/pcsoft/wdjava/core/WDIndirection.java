package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;

/**
 * Indirection WLangage : élément désigné par son nom.
 * Modes : 4 = objet qui en contient d'autres (une fenêtre du projet), 5 = variable (globale du projet).
 */
public class WDIndirection {

	public static WDObjet get2(String nom, int mode) {
		WDProjet projet = WDApplication.getInstance().getProject();
		if (projet == null) {
			return null;
		}
		switch (mode) {
			case 4:
				return projet.getFenetre(nom);
			case 5:
				return projet.getVariableGlobale(nom);
			default:
				return null;
		}
	}

	/**
	 * @return le membre (ou le champ) de ce nom dans l'objet donné, sinon null.
	 */
	public static WDObjet rechercherVariableDans(String nom, WDObjet conteneur, int mode) {
		try {
			return conteneur.getElement(nom);
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}
}
