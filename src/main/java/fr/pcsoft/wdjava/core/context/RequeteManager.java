/*
 * Indexes WDR query descriptions by lower-cased logical name, so "Clients" finds a query added as
 * "CLIENTS". A later query with the same name replaces the earlier one.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

import java.util.HashMap;
import java.util.Map;

/**
 * Requêtes WDR du projet, retrouvées par leur nom (sans casse).
 */
public class RequeteManager {

	private final Map<String, WDDescRequeteWDR> requetes = new HashMap<>();

	public void ajouterRequete(WDDescRequeteWDR requete) {
		requetes.put(requete.getNomLogique().toLowerCase(), requete);
	}

	public WDDescRequeteWDR getRequeteWDR(String nom) {
		return requetes.get(nom.toLowerCase());
	}
}
