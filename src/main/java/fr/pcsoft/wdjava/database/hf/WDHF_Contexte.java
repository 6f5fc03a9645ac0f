package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Contexte HF de l'application : répertoire courant des fichiers de données.
 */
public class WDHF_Contexte {

	private static WDHF_Contexte instance;

	public static synchronized WDHF_Contexte getInstance() {
		if (instance == null) {
			instance = new WDHF_Contexte();
		}
		return instance;
	}

	/**
	 * @return le répertoire des fichiers de données : celui des données de l'application.
	 */
	public String getCurrentDirectory() {
		return WDApplication.getInstance().getDataDir().getPath();
	}
}
