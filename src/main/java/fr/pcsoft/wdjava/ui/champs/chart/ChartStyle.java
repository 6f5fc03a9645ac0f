package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Style du curseur d'un graphique : point seul, réticule, ou réticule sur toutes les séries.
 */
public enum ChartStyle {
	SIMPLE, CROSSHAIRS, MULTIPLE_CROSSHAIRS
}
