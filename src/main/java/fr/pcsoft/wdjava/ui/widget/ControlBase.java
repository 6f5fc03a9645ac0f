package fr.pcsoft.wdjava.ui.widget;

/**
 * Type commun des contrôles.
 */
public interface ControlBase {

	/**
	 * @param synchronous vrai pour attendre d'abord la fin des chargements en cours
	 * @return le décalage (première ligne affichée) du contrôle
	 */
	int computeOffset(boolean synchronous);
}
