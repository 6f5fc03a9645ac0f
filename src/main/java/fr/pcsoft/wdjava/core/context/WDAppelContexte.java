package fr.pcsoft.wdjava.core.context;

/**
 * Contexte d'appel du code WLangage en cours.
 */
public class WDAppelContexte {

	private static final WDAppelContexte contexte = new WDAppelContexte();

	public static WDAppelContexte getContexte() {
		return contexte;
	}

	/**
	 * Projet en cours, qui porte les options linguistiques.
	 */
	public fr.pcsoft.wdjava.core.application.WDProjet getProjet() {
		return fr.pcsoft.wdjava.core.application.WDApplication.getInstance().getProject();
	}
}
