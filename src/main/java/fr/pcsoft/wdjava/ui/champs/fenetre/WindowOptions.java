package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Fenêtre vue depuis ses options (thème, volume, ouverture et fermeture) ; une fenêtre parmi les parents d'un champ.
 */
public interface WindowOptions {

	void ajouterEcouteurFenetre(WindowListener ecouteur);

	void supprimerEcouteurFenetre(WindowListener ecouteur);
}
