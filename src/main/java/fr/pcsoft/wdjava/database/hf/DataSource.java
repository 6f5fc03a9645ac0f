package fr.pcsoft.wdjava.database.hf;

/**
 * Source de données désignée par une référence (fichier ou requête).
 */
public interface DataSource {

	/**
	 * For DbRecordDef, the logical name.
	 */
	String getName();
}
