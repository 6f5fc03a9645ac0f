package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Écouteur des événements d'une fenêtre (ouverture, activation, fermeture).
 */
public interface WindowListener {

	void onOpen(WindowOptions fenetre);

	void onActivate(WindowOptions fenetre);

	void onClose(WindowOptions fenetre);
}
