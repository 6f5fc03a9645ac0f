/*
 * Keeps a property's parameters by exact name in insertion order; setting a name again replaces
 * its value without moving it.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paramètres d'une propriété iCalendar (TZID, CN...).
 */
final class ParameterList {

	private final Map<String, String> parametres = new LinkedHashMap<>();

	public String getParameter(String nom) {
		return parametres.get(nom);
	}

	void setParameter(String nom, String valeur) {
		parametres.put(nom, valeur);
	}
}
