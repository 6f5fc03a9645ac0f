/*
 * Static map of inner windows by exact name, shared by the whole process. Setting a name again
 * replaces its window, and unknown names give null.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.HashMap;
import java.util.Map;

/**
 * Contexte d'exécution : fenêtres internes ouvertes, par nom.
 */
public class WDContexte {

	private static final Map<String, WDFenetre> fenetresInternes = new HashMap<>();

	public static WDFenetre getFenetreInterne(String nom) {
		return fenetresInternes.get(nom);
	}

	public static void setFenetreInterne(String nom, WDFenetre fenetre) {
		fenetresInternes.put(nom, fenetre);
	}
}
