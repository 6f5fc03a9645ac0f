package fr.pcsoft.wdjava.core.types.database;

/**
 * Élément nommé d'un fichier ou d'une requête : rubrique ou paramètre.
 */
public interface DbRubrique {

	String getName();
}
