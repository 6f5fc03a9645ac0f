package fr.pcsoft.wdjava.api;

/**
 * Fonctions HF du WLangage (HLitPremier, HErreurInfo...) utilisées par les requêtes et les fichiers.
 */
public final class WDAPIHF {

	private WDAPIHF() {
	}
}
