package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

/**
 * Type des valeurs d'un axe de dates/heures.
 */
public enum DateKind {
	DATE, TIME, DATETIME, DURATION
}
