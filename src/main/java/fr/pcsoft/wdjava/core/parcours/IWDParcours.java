package fr.pcsoft.wdjava.core.parcours;

/**
 * Parcours WLangage (POUR TOUT) : chaque appel passe à l'élément suivant.
 */
public interface IWDParcours {

	/**
	 * @return true si un élément suivant existe ; la variable de parcours le reçoit.
	 */
	boolean testParcours();
}
