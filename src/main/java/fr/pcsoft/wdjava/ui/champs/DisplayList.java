package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ liste affiché (ListeAffiche, position de l'élément visible).
 */
public interface DisplayList {

	/** ListeAffiche : réaffiche la liste (1 : depuis le début). */
	void listeAffiche(int mode);

	/** @return la position de l'élément d'indice WLangage donné, et le rend visible */
	int getPosition(int index);
}
