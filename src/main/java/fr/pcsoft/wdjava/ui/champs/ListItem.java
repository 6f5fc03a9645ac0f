package fr.pcsoft.wdjava.ui.champs;

/**
 * Élément d'un champ liste : sa position dans la liste.
 */
public class ListItem {

	private int position = -1;

	public int getPosition() {
		return position;
	}

	/**
	 * @param redraw vrai pour redessiner l'élément
	 */
	public void setPosition(int position, boolean redraw) {
		this.position = position;
	}
}
