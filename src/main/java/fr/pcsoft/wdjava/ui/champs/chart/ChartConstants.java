package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Marges communes des rendus de graphique (en pixels).
 */
public interface ChartConstants {
	/** Marge entre un élément et son étiquette. */
	int LABEL_MARGIN = 4;
	/** Marge entre un point et sa bulle. */
	int TOOLTIP_MARGIN = 8;
}
