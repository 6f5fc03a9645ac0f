package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Style de trait d'une série.
 */
public enum LineStyle {
	SOLID, DASH, DOT, MIXED
}
