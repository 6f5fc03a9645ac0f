package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Orientation d'un axe.
 */
public enum AxisOrientation {
	HORIZONTAL, VERTICAL
}
