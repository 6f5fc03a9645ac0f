package fr.pcsoft.wdjava.api;

/**
 * Fonctions HF du WLangage (HLitPremier, HErreurInfo...) utilisées par les requêtes et les fichiers.
 */
public final class WDAPIHF {

	private WDAPIHF() {
	}

	/**
	 * HErreurInfo : le message de la dernière erreur, quelle que soit l'information demandée.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet hErreurInfo(int info) {
		return new fr.pcsoft.wdjava.core.types.WDChaine(fr.pcsoft.wdjava.core.erreur.WDErreurManager.getLastError());
	}
}
