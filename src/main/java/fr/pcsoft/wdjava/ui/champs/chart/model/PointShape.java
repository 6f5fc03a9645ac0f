package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Forme des points d'une série.
 */
public enum PointShape {
	NONE, CIRCLE, CROSS, DIAMOND, SQUARE, TRIANGLE
}
