package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Stylo d'une surface de dessin, désigné par son indice dans la table des stylos de la surface.
 */
public interface Pen extends DrawingStyle
{
	/**
	 * Valid only for the surface whose pen table holds this pen.
	 */
	int getIndex();
}
