package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Champ liste (ou zone répétée) vu par sa liaison aux données : ses éléments reliés à des enregistrements,
 * sa mise en page et son rafraîchissement. Le champ de l'hôte l'implémente.
 */
public interface ListControl {

	String getName();

	/** @return le nombre d'éléments chargés */
	int getModelItemCount();

	ListItem getItemAt(int index);

	/** Ajoute un élément relié à cette position ; il est rendu. */
	ListItem addBindingItem(int position);

	/** @return un élément relié hors de la liste */
	ListItem createBindingItem();

	void removeBindingItemAt(int index);

	/** Donne la valeur mémorisée (rubrique auxiliaire) de l'élément. */
	void setItemStoredValue(int index, WDObjet value);

	int getMaxItemCountPerRow();

	int getElementHeight();

	/** @return le nombre de lignes affichables */
	int getRowCount();

	/** @return le nombre de lignes occupées par les éléments chargés (mode 1) */
	int getRowCount(int mode);

	boolean isSelectionParProgrammation();

	void setSelectionParProgrammation(boolean programmatic);

	boolean isChangeSourcePositionOnSelection();

	/** @return vrai quand le code d'initialisation du champ est exécuté à chaque nouvelle liaison */
	boolean isExecPCodeInit();

	/** Exécute un traitement du champ ("I" : initialisation). */
	void executePCode(String code);

	void initLiaisonsBinding();

	void invalidateDrawCache();

	void notifyDataSetChanged();

	void onValueChanged();
}
