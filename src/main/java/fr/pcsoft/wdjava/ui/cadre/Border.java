package fr.pcsoft.wdjava.ui.cadre;

/**
 * Cadre (bordure) d'un champ ou d'une cellule : sa couleur et sa visibilité.
 */
public class Border {

	private int color;
	private boolean visible;

	public Border(int color, boolean visible) {
		this.color = color;
		this.visible = visible;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Libère le cadre : il n'est plus dessiné. */
	public void release() {
		visible = false;
	}
}
