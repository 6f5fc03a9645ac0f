package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Contexte du moteur HFSQL natif (appels JNI) : requêtes exécutées par le moteur et
 * rubriques de leur résultat. WDHF_Contexte le crée (HFSqlEngine) s'il ne l'a pas reçu (WDHF_Contexte.setNativeContext).
 */
public interface HFNativeContext {

	/**
	 * @return l'identifiant de la requête, -1 en cas d'échec
	 */
	long openQuery(String name) throws WDJNIException;

	boolean executeSql(long context, long connection, int fetchSize, String sql) throws WDJNIException;

	boolean executeWithArguments(long context, long connection, int fetchSize, WDObjet[] arguments) throws WDJNIException;

	ResultColumn[] getResultColumns(long queryId) throws WDJNIException;

	/**
	 * @return le nombre exact d'enregistrements du résultat (lu jusqu'au bout)
	 */
	long countRecords(long handle) throws WDJNIException;

	/**
	 * @return le nombre d'enregistrements selon la clé, compté jusqu'à max au plus
	 */
	long countRecords(long handle, String key, long max, int options) throws WDJNIException;

	/**
	 * @return le nombre d'enregistrements du résultat quand il est connu, 0 tant qu'il ne l'est pas
	 */
	long getCount(long handle) throws WDJNIException;

	boolean isCountAvailable(long handle) throws WDJNIException;

	/**
	 * @return vrai quand un filtre porte sur le parcours selon cette clé
	 */
	boolean isFiltered(long handle, String key) throws WDJNIException;

	/**
	 * Lit count enregistrements de plus dans le résultat.
	 * @return le nombre d'enregistrements lus
	 */
	long fetch(long handle, long key, long count, int target) throws WDJNIException;

	/**
	 * @return les valeurs de l'enregistrement d'indice row (base 0) du résultat, null au-delà du dernier
	 */
	Object[] getRow(long handle, int row) throws WDJNIException;

	/**
	 * @return le message de la dernière erreur du moteur, vide sans erreur
	 */
	String getLastError();
}
