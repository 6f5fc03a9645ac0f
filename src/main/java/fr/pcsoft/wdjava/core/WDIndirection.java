package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

/**
 * Indirection WLangage : élément désigné par son nom.
 * Modes : 4 = objet qui en contient d'autres (une fenêtre du projet), 5 = variable (globale du projet),
 * 6 = rubrique de fichier ("FICHIER.RUBRIQUE").
 */
public class WDIndirection {

	/**
	 * @return l'élément nommé, null quand il n'existe pas.
	 */
	public static WDObjet get2(String nom, int mode) {
		if (mode == 6) {
			int point = nom.lastIndexOf('.');
			if (point <= 0) {
				return null;
			}
			DbRecordDef file = WDHF_Contexte.getInstance().lookupFile(nom.substring(0, point).trim(), false);
			return file == null ? null : file.findColumn(nom.substring(point + 1).trim());
		}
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
