package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Liaison entre un chemin ("var.membre..Propriete") et une valeur.
 */
public interface Binding {

	WDObjet DEFAULT_VALUE = WDObjet.NULL;

	String getPath();

	boolean isActive();

	WDObjet getValue();

	void setActive(boolean active);

	/**
	 * Affecte la propriété de la valeur donnée depuis l'élément lié.
	 */
	void pushValue(WDObjet value);

	/**
	 * Affecte l'élément lié depuis la propriété de la valeur donnée.
	 */
	void pullValue(WDObjet value);

	boolean matches(String path);

	void reset();
}
