package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Motif d'un trait : continu, tirets, pointillés, tirets et points.
 */
public enum DashStyle
{
	/**
	 * CONTINUOUS draws a solid stroke; the other three draw a repeating pattern.
	 */
	CONTINUOUS, DASH, DOTTED, DOT_AND_DASH
}
