package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Outil de dessin (stylo, brosse...) appliqué à une surface de dessin ; copy() en fait une copie (clone).
 */
public interface DrawingStyle extends Cloneable
{
	void release();

	void apply();

	/**
	 * Typed copy, so callers need no cast from Object as with clone().
	 */
	DrawingStyle copy();

	int getAlpha();

	void setAlpha(int alpha);

	boolean isTransparent();
}
