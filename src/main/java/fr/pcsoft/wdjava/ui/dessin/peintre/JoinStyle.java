package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Jointures d'un trait. */
public enum JoinStyle {
	/**
	 * MITER keeps sharp corners, ROUND rounds them, BEVEL cuts them off.
	 */
	MITER, ROUND, BEVEL
}
