package fr.pcsoft.wdjava.ui.champs.chart.model;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.ui.champs.chart.ChartStyle;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.cartesian.TimeUnit;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.DefaultFont;
import fr.pcsoft.wdjava.ui.mask.NumericMask;

import java.util.EnumMap;
import java.util.Map;

/**
 * Options d'affichage d'un graphique (grilles, étiquettes, polices, couleurs, NULL, dégradé, secteurs).
 */
public class ChartOptions {

	/** Dégradé vertical, horizontal (valeurs de getGradientMode). */
	public static final int GRADIENT_VERTICAL = 1048576, GRADIENT_HORIZONTAL = 2097152;
	/** NULL discontinu, ignoré, affiché comme zéro (valeurs de getNullMode). */
	public static final int NULL_GAP = 0, NULL_IGNORED = 4194304, NULL_AS_ZERO = 8388608;

	private ChartType chartType = ChartType.LINE;
	private ChartStyle chartStyle = ChartStyle.SIMPLE;
	private final Map<AxisType, String> axisTitles = new EnumMap<AxisType, String>(AxisType.class);
	private final DefaultFont axisFont = new DefaultFont("sans-serif", 9, Typeface.BOLD);
	private final DefaultFont labelFont = new DefaultFont("sans-serif", 8, Typeface.NORMAL);
	private boolean gridVisible = true, valueVisible = false, percentVisible = false, labelVisible = true;
	private int gradientMode = 0, nullMode = NULL_GAP, donutRatio = 50, explodeOffset = 0, labelLineCount = 0;
	private double rotation = 0, minValue = -2E09, maxValue = -2E09;
	private String tooltipFormat = null;

	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	/** Curseur : point seul ou réticule(s). */
	public ChartStyle getChartStyle() {
		return chartStyle;
	}

	public String getAxisTitle(Axis axis) {
		return axisTitles.get(axis.getType());
	}

	public DefaultFont getAxisFont() {
		return axisFont;
	}

	public DefaultFont getLabelFont() {
		return labelFont;
	}

	public ColorValue getGridColor() {
		return new CachedColor(0xFFD0D0D0);
	}

	public ColorValue getAxisColor() {
		return CachedColor.BLACK;
	}

	public ColorValue getLabelColor() {
		return CachedColor.BLACK;
	}

	public ColorValue getBorderColor() {
		return new CachedColor(0xFF404040);
	}

	/** Le contour des secteurs est dérivé de leur couleur. */
	public boolean isAutoBorderColor() {
		return true;
	}

	/** Echelle de la taille des points. */
	public int getPointScale() {
		return 1;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public boolean isVerticalGridVisible() {
		return gridVisible;
	}

	public boolean isHorizontalGridVisible() {
		return gridVisible;
	}

	public boolean isAxisVisible(Axis axis) {
		return true;
	}

	/** Les barres peuvent déborder de la zone de tracé. */
	public boolean isClippingDisabled() {
		return false;
	}

	public boolean isValueVisible() {
		return valueVisible;
	}

	public boolean isPercentVisible() {
		return percentVisible;
	}

	/** Etiquettes des catégories (secteurs, radar). */
	public boolean isLabelVisible() {
		return labelVisible;
	}

	public void setLabelsVisible(boolean labels, boolean values, boolean percents) {
		labelVisible = labels;
		valueVisible = values;
		percentVisible = percents;
	}

	/** 0, GRADIENT_VERTICAL ou GRADIENT_HORIZONTAL. */
	public int getGradientMode() {
		return gradientMode;
	}

	/** Options de dessin (0 : rééchantillonnage permis). */
	public int getDrawFlags() {
		return 0;
	}

	/** NULL_GAP, NULL_IGNORED ou NULL_AS_ZERO. */
	public int getNullMode() {
		return nullMode;
	}

	public void setNullMode(int nullMode) {
		this.nullMode = nullMode;
	}

	/** Diamètre du trou d'un donut, en % du diamètre. */
	public int getDonutRatio() {
		return donutRatio;
	}

	/** Eclatement (pixels) du secteur i. */
	public int getExplodeOffset(int i) {
		return explodeOffset;
	}

	/** Nombre de lignes d'étiquettes d'un axe de dates (0 : par défaut). */
	public int getLabelLineCount() {
		return labelLineCount;
	}

	public void setLabelLineCount(int labelLineCount) {
		this.labelLineCount = labelLineCount;
	}

	public NumericMask getValueMask() {
		return null;
	}

	public NumericMask getPercentMask() {
		return new NumericMask(".1f");
	}

	/** Contenu des bulles (null : celui du type de graphique). */
	public String getTooltipFormat() {
		return tooltipFormat;
	}

	public void setTooltipFormat(String tooltipFormat) {
		this.tooltipFormat = tooltipFormat;
	}

	/** Format des repères d'un axe de dates pour l'unité. */
	public String getLabelFormat(TimeUnit unit) {
		switch (unit) {
		case MILLISECOND:
			return "CCC";
		case SECOND:
			return "SS";
		case MINUTE:
		case HOUR:
			return "HH:mm";
		case DAY_OF_MONTH:
			return "JJ";
		case MONTH:
			return "MMM";
		default:
			return "AAAA";
		}
	}

	/** Unité la plus large des lignes d'étiquettes d'un axe de dates. */
	public TimeUnit getMaxTimeUnit() {
		return TimeUnit.YEAR;
	}

	/** Date d'origine du défilement d'un axe de dates (0 : aucune). */
	public long getTimeOrigin() {
		return 0;
	}

	/** Rotation des secteurs en degrés. */
	public double getRotation() {
		return rotation;
	}

	/** Bornes imposées (-2E09 : non définie). */
	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setBounds(double minValue, double maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
}
