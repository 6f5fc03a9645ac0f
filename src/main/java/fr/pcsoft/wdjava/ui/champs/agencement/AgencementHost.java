package fr.pcsoft.wdjava.ui.champs.agencement;

import android.graphics.Point;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Interface à implémenter par les composants prenant en charge l'agencement par gestion des agencements
 */
public interface AgencementHost extends ChampBase {
	/**
	 * Obtenir les drapeaux de comparaisons d'une {@link AgencementItem} avec un autre
	 * @return les drapeaux logiques définissant le mode de comparaison des agencements
	 */
	int getAgencementComparisonFlags();
	/**
	 * Obtenir le/les valeurs de la taille d'affichage utilisé pour sélectionner un agencement en fonction de sa taille.
	 * @param size instance d'un {@link Point} qui sera mis à jour dans larequête
	 */
	void getDisplaySize(Point size);
	/**
	 * Le gestionnaire d'agencement associé au composant
	 */
	AgencementManager getAgencementManager();

	/**
	 * Obtenir l'index de l'agencement actif
	 * @return index de l'agencement actif
	 */
	int getIndexAgencement();

	/**
	 * A appeller lorsque l'agencement a été modifié
	 * @param oldItem ancien objet {@link AgencementItem} d'agencement précédent (ou null si aucun)
	 * @param newItem nouvel objet {@link AgencementItem} qui vient d'être sélectionné
	 * @param newIndex index du nouvel agencement
	 */
	void onAgencementChanged(AgencementItem oldItem, AgencementItem newItem, int newIndex);
}
