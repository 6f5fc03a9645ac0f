package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Type d'un graphique ou d'une série.
 */
public enum ChartType {
	LINE, AREA, BAR, STACKED_BAR, PIE, DONUT, RADAR
}
