package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.utils.TextBox;

/**
 * Rendu des séries d'un type dans un graphique cartésien.
 */
public abstract class SeriesRenderer {

	protected final CartesianChartRenderer chart;

	protected SeriesRenderer(CartesianChartRenderer chart) {
		this.chart = chart;
	}

	/** Prépare le dessin (après la mise en place des axes). */
	protected void prepare(ChartOptions options) {
	}

	/** Dessine la série d'indice global index. */
	public abstract void drawSeries(Canvas canvas, int index, ChartOptions options);

	public abstract boolean supportsOptions(ChartOptions options);

	protected abstract ChartType getChartType();

	/** Position du point : x dans les 32 bits forts, y dans les 32 bits faibles. */
	protected abstract long computePoint(double y, double ascension, int serie, int index, boolean secondary);

	/** Point le plus proche : indice de série dans les 32 bits faibles, de valeur dans les 32 bits forts. */
	public abstract long findNearestPoint(int x, int y, boolean getSerie);

	/** Série sous la position (-1 : aucune). */
	public abstract int findSeriesAt(int x, int y);

	/** Catégorie à l'abscisse x (-1 : hors du tracé). */
	public abstract int findCategoryAt(int x, int y);

	/** Place la bulle du point. */
	public abstract boolean placeCrosshair(TextBox box, int index, int serie, ChartOptions options);
}
