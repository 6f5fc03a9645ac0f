package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorValue;

/**
 * Série d'un graphique : valeurs (NULL possible), type, axe, couleur et aspect du trait et des points.
 */
public class WDChartSeries {

	private final String label;
	private final ChartType chartType;
	private double[] values = new double[0];
	private double[] previousValues = null;
	private boolean secondaryAxis = false;
	private boolean lineSmoothing = false;
	private CachedColor color;
	private PointShape pointStyle = PointShape.NONE;
	private int pointSize = 3;
	private int lineThickness = 2;
	private int alpha = 255;
	private LineStyle lineStyle = LineStyle.SOLID;
	private DataSampler dataSampler = null;

	public WDChartSeries(String label, ChartType chartType, int argb) {
		this.label = label;
		this.chartType = chartType;
		this.color = new CachedColor(argb);
	}

	/** Valeurs de la série ; Double.NEGATIVE_INFINITY est le NULL. Les anciennes servent à l'animation. */
	public void setValues(double... values) {
		previousValues = this.values;
		this.values = values.clone();
	}

	public ChartType getChartType() {
		return chartType;
	}

	public String getLabel() {
		return label;
	}

	public int getNbValues() {
		return values.length;
	}

	/** Valeur (0 pour NULL). */
	public double getValueAt(int i) {
		double v = values[i];
		return v == Double.NEGATIVE_INFINITY ? 0 : v;
	}

	/** Valeur, Double.NEGATIVE_INFINITY pour NULL. */
	public double getValueAtWithNull(int i) {
		return values[i];
	}

	/** Valeur avant la dernière modification (0 si elle n'existait pas). */
	public double getPreviousValueAt(int i) {
		return previousValues != null && i < previousValues.length && previousValues[i] != Double.NEGATIVE_INFINITY
				? previousValues[i] : 0;
	}

	public boolean isOnSecondaryAxis() {
		return secondaryAxis;
	}

	public boolean isLineSmoothingEnabled() {
		return lineSmoothing;
	}

	public void setLineSmoothingEnabled(boolean lineSmoothing) {
		this.lineSmoothing = lineSmoothing;
	}

	public ColorValue getColor() {
		return color;
	}

	public PointShape getPointStyle(int i) {
		return pointStyle;
	}

	/** Couleur de remplissage des points (null : dérivée de la couleur de la série). */
	public ColorValue getPointFillColor(int i) {
		return null;
	}

	/** Couleur du contour des points (null : dérivée du remplissage). */
	public ColorValue getPointBorderColor(int i) {
		return null;
	}

	/** Demi-taille du point i en pixels, multipliée par l'échelle des points des options. */
	public int getPointSize(int i, int scale) {
		return pointSize * Math.max(scale, 1);
	}

	public int getLineThickness() {
		return lineThickness;
	}

	public int getAlpha() {
		return alpha;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public DataSampler getDataSampler() {
		return dataSampler;
	}

	public void setDataSampler(DataSampler dataSampler) {
		this.dataSampler = dataSampler;
	}
}
