package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.thread.Dispatcher;

/**
 * Permet de transmettre une demande de traitement au Dispatcher.
 * 
 */
public class TaskLauncher
{
	/**
	 * Demande l'exécution d'un traitement.
	 * 
	 * @param sIdentifiant
	 *          Identifiant de la demande de traitement
	 * @param iPriorite
	 *          Priorité d'exécution
	 * @param iHeure
	 *          Heure de lancement
	 * @param iParam
	 *          Valeur du paramètre associé
	 */
	public final static void launch(String sIdentifiant, int iPriorite, int iHeure, int iParam)
	{
		Dispatcher.dispatch(new TaskRequest(sIdentifiant, iPriorite, iHeure, iParam));
	}
}
