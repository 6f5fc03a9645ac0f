package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Extrémités d'un trait. */
public enum CapStyle {
	/**
	 * BUTT ends exactly at the end point; the other two extend past it.
	 */
	BUTT, ROUNDED, SQUARE
}
