package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Description d'une requête du projet (requête WDR) : son nom, son code SQL et ses fichiers.
 */
public interface RequeteDescriptor {

	String getNomLogique();

	String getNomFichierWDR();

	String getCodeSQLOriginal();

	/**
	 * @return le nom du fichier d'indice donné de la clause FROM, null au-delà du dernier
	 */
	String getNomFichier(int index);

	String getAliasFichier(int index);
}
