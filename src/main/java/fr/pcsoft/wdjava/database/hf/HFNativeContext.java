package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Contexte du moteur HFSQL natif (appels JNI) : requêtes exécutées par le moteur et
 * rubriques de leur résultat. L'application le reçoit de l'hôte (WDHF_Contexte.setNativeContext).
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
	 * @return le message de la dernière erreur du moteur, vide sans erreur
	 */
	String getLastError();
}
