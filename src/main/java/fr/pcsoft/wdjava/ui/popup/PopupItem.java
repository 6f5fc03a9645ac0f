package fr.pcsoft.wdjava.ui.popup;

import android.graphics.drawable.Drawable;

/**
 * Item d'un menu popup
 *
 */
public final class PopupItem {
	
	private String label;
	private int id;
	private Drawable icon;

	/**
	 * Constructeur (id, label, Image)
	 * @param id identifiant
	 * @param icon Image associée
	 * @param label Label associé
	 */
	public PopupItem(int id, String label, Drawable icon) {
		super();
		this.label = label;
		this.id = id;
		this.icon = icon;
	}
	/**
	 * Retourne le libellé associée à l'item
	 * @return le label associé
	 */
	public final String getLabel(){
		return label;
	}
	/**
	 * Retourne l'image associée à l'item
	 * @return l'imagè associée
	 */
	public final Drawable getIcon(){
		return icon;
	}
	/**
	 * Retourne l'ID de l'item
	 * @return L'ID de l'item
	 */
	public final int getId(){
		return id;
	}

	/**
	 * Supprime les liens d'ancrage des membres(image, label)
	 */
	public void clear(){
		this.label=null;
		this.icon=null;
	}
}
