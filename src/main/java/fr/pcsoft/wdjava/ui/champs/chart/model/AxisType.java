package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Type d'axe : abscisses, ordonnées, secondaires, radial.
 */
public enum AxisType {
	X, X2, Y, Y2, RADAR
}
