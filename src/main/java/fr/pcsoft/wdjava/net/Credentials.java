package fr.pcsoft.wdjava.net;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Identifiants HTTP.
 */
public class Credentials {

	/** @return la valeur de l'en-tête Authorization d'une authentification Basic. */
	public static String encode(String utilisateur, String motDePasse) {
		String paire = (utilisateur == null ? "" : utilisateur) + ":" + (motDePasse == null ? "" : motDePasse);
		return "Basic " + Base64.getEncoder().encodeToString(paire.getBytes(StandardCharsets.UTF_8));
	}
}
