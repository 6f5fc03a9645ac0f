package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.cartesian.DateKind;
import fr.pcsoft.wdjava.ui.champs.chart.cartesian.TimeUnit;

/**
 * Axe d'un graphique : étendue des données, bornes affichées (posées par l'échelle), type de dates.
 */
public class Axis {

	private final ChartSettings chart;
	private final AxisType type;
	private double min = Double.NaN, max = Double.NaN;
	private int startPosition = 0;
	private TimeUnit timeUnit = null;
	private DateKind dateKind = null;

	Axis(ChartSettings chart, AxisType type) {
		this.chart = chart;
		this.type = type;
	}

	public ChartSettings getChart() {
		return chart;
	}

	public AxisType getType() {
		return type;
	}

	public AxisOrientation getOrientation() {
		return type == AxisType.X || type == AxisType.X2 ? AxisOrientation.HORIZONTAL : AxisOrientation.VERTICAL;
	}

	public boolean isSecondary() {
		return type == AxisType.X2 || type == AxisType.Y2;
	}

	/** Axe de dates/heures : l'unité des valeurs des catégories (null : axe de catégories ou de valeurs). */
	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public DateKind getDateKind() {
		return dateKind;
	}

	public void setDateKind(DateKind kind, TimeUnit unit) {
		dateKind = kind;
		timeUnit = unit;
	}

	/** Index de la première catégorie affichée (défilement). */
	public double getStartPosition() {
		return startPosition;
	}

	/** Borne basse affichée (valeur, index de catégorie ou date en ms). */
	public double getMin() {
		return Double.isNaN(min) ? getMinValue() : min;
	}

	/** Borne haute affichée. */
	public double getMax() {
		return Double.isNaN(max) ? getMaxValue() : max;
	}

	/** Bornes affichées, posées par l'échelle de l'axe. */
	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/** Les bornes viennent des options (et non des données). */
	public boolean isManualScale(ChartOptions options) {
		return options.getMinValue() != -2E09 || options.getMaxValue() != -2E09;
	}

	/** Plus petite donnée de l'axe. */
	public double getMinValue() {
		return extent(true);
	}

	/** Plus grande donnée de l'axe. */
	public double getMaxValue() {
		return extent(false);
	}

	private double extent(boolean lowest) {
		if (getOrientation() == AxisOrientation.HORIZONTAL) {
			if (timeUnit == null)
				return lowest ? 0 : chart.getCategoryCount() - 1;
			AxisScale cats = chart.getCategories();
			return cats.size() == 0 ? 0 : cats.getTickValue(lowest ? 0 : cats.size() - 1);
		}
		double res = lowest ? Double.MAX_VALUE : -Double.MAX_VALUE;
		int n = chart.getCategoryCount();
		double[] stackPos = new double[n], stackNeg = new double[n];
		for (int s = 0; s < chart.getSeriesCount(); s++) {
			WDChartSeries serie = chart.getSeries(s, false);
			if (type != AxisType.RADAR && serie.isOnSecondaryAxis() != isSecondary())
				continue;
			boolean stacked = serie.getChartType() == ChartType.STACKED_BAR;
			for (int i = 0; i < serie.getNbValues(); i++) {
				double v = serie.getValueAtWithNull(i);
				if (v == Double.NEGATIVE_INFINITY)
					continue;
				if (stacked)
					v = v >= 0 ? (stackPos[i] += v) : (stackNeg[i] += v);
				res = lowest ? Math.min(res, v) : Math.max(res, v);
			}
		}
		return Math.abs(res) == Double.MAX_VALUE ? 0 : res;
	}
}
