package fr.pcsoft.wdjava.ui.popup;

/**
 * Interface de callback pour la selection d'un PopupItem
 * 
 */
public interface ItemSelectListener {

	/**
	 * Cette fonction est appelée lorsqu'un item a été selectionné dans la popup.
	 *
	 * @param item L'item que l'on vient de sélectionner
	 */
	void onItemSelected(PopupItem item);
}
