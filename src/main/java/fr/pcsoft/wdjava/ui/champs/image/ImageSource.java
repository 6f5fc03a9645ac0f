package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Champ qui affiche une image chargée en tâche de fond.
 */
public interface ImageSource {

	/**
	 * Vrai quand le champ est libéré : son image n'est plus attendue.
	 */
	boolean isReleased();
}
