package fr.pcsoft.wdjava.database.hf;

/**
 * Élément d'une description de fichier (rubrique).
 */
public interface DbElement {

	/**
	 * Name under which the element is declared.
	 */
	String getName();
}
