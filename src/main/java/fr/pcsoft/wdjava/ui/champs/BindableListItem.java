package fr.pcsoft.wdjava.ui.champs;

/**
 * Élément de liste relié à un enregistrement : son indice de liaison est le numéro de l'enregistrement.
 */
public class BindableListItem extends ListItem {

	private int bindingIndex = -1;

	public int getBindingIndex() {
		return bindingIndex;
	}

	public void setBindingIndex(int bindingIndex) {
		this.bindingIndex = bindingIndex;
	}
}
