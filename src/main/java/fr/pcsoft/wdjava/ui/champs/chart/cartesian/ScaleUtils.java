package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.Axis;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.utils.TextBox;

/**
 * Echelle d'un axe cartésien : bornes arrondies au pas, graduations, marges des étiquettes.
 */
public abstract class ScaleUtils {

	/** Pas en pixels entiers (1) ou exacts (0). */
	private static final int STEP_PIXELS = 1;

	protected final CartesianChartRenderer chart;
	protected Axis axis;
	protected int index = 0;
	protected double min, max, stepValue = 1;
	protected int graduationCount = 2;
	protected boolean centered = false;
	protected TimeAxisScale timeAxis = null;
	private double leftMargin, rightMargin, topMargin, bottomMargin;

	protected ScaleUtils(CartesianChartRenderer chart) {
		this.chart = chart;
	}

	/** Calcule bornes, pas et marges de l'axe pour la zone de tracé. */
	public void measure(Axis axis, ChartOptions opts, TextBox plot, Paint paint, TextPaint textPaint) {
		this.axis = axis;
		// Margins are recomputed on every measure; only the side used by this axis is set.
		leftMargin = rightMargin = topMargin = bottomMargin = 0;
		opts.getLabelFont().applyTo(textPaint);
		int lineHeight = ChartMath.getLineHeight(textPaint);
		if (axis.getOrientation() == AxisOrientation.HORIZONTAL) {
			int rows = 1;
			if (axis.getTimeUnit() != null) {
				min = axis.getMinValue();
				// A range of at least 1 ms keeps pxPerMs finite.
				max = Math.max(axis.getMaxValue(), min + 1);
				if (timeAxis == null)
					timeAxis = new TimeAxisScale();
				double pxPerMs = plot.getWidth() / (max - min);
				timeAxis.configure(axis, min, max, pxPerMs, computeStep(pxPerMs, chart.minStepSpacing, true), textPaint, opts);
				stepValue = timeAxis.getStepMillis();
				// One graduation at the axis start, one at the first date mark (getPixelStep
				// pixels in), then one per full stepValue in the rest of the range.
				graduationCount = 1 + (int) Math.floor((max - min - timeAxis.getPixelStep() / pxPerMs) / stepValue) + 1;
				rows = timeAxis.getLabelCount();
			} else {
				// Bars occupy slots, so the axis needs one unit per category; points sit on
				// graduations and need one unit fewer.
				centered = chart.renderers.containsKey(ChartType.BAR) || chart.renderers.containsKey(ChartType.STACKED_BAR);
				min = axis.getStartPosition();
				// Example: 5 categories give max = 5 with bars and 4 without.
				max = Math.max(min + 1, chart.model.getCategoryCount() - (centered ? 0 : 1));
				// Une graduation toutes les stepValue catégories, espacées d'au moins minStepSpacing pixels
				stepValue = Math.max(1, Math.ceil(chart.minStepSpacing * (max - min) / plot.getWidth()));
				// The range is rounded up to a whole number of steps, so the last graduation ends
				// the axis.
				max = min + Math.ceil((max - min) / stepValue) * stepValue;
				graduationCount = (int) ((max - min) / stepValue) + 1;
			}
			double h = chart.tickLength + chart.labelPadding + rows * lineHeight;
			if (axis.isSecondary())
				topMargin = h;
			else
				bottomMargin = h;
		} else {
			// Zero is always inside the automatic range.
			double lo = Math.min(0, axis.getMinValue()), hi = Math.max(0, axis.getMaxValue());
			// -2E09 is treated as "no bound given"; any other value replaces the computed bound.
			if (opts.getMinValue() != -2E09)
				lo = opts.getMinValue();
			if (opts.getMaxValue() != -2E09)
				hi = opts.getMaxValue();
			// Keeps the range positive so the scale below is finite.
			if (hi <= lo)
				hi = lo + 1;
			stepValue = computeStep(plot.getHeight() / (hi - lo), chart.minStepSpacing, !axis.isManualScale(opts));
			// The bounds are widened outward to multiples of the step; e.g. -3..47 with a step of
			// 10 becomes -10..50, which gives 7 graduations.
			min = Math.floor(lo / stepValue) * stepValue;
			max = Math.ceil(hi / stepValue) * stepValue;
			// Rounded, not truncated, so floating-point error does not drop the last graduation.
			graduationCount = (int) Math.round((max - min) / stepValue) + 1;
			double w = 0;
			for (int i = 0; i < graduationCount; i++)
				w = Math.max(w, textPaint.measureText(getValueLabel(i)));
			w += chart.tickLength + chart.labelPadding;
			if (axis.isSecondary())
				rightMargin = w;
			else
				leftMargin = w;
			// Half a line on top leaves room for the top label, which is centered on its
			// graduation.
			topMargin = lineHeight / 2d;
		}
		// The axis gets the rounded range, not the raw minimum and maximum.
		axis.setRange(min, max);
	}

	/** Etiquette de la graduation i d'un axe de valeurs. */
	protected String getValueLabel(int i) {
		return ChartMath.formatNumber(min + i * stepValue, null, true);
	}

	/**
	 * Pas de graduation (en unités) pour qu'il y ait au moins minSpacing pixels entre deux graduations :
	 * 1, 2 ou 5 fois une puissance de 10 en automatique, une puissance de 10 sinon.
	 */
	public static double computeStep(double pxPerUnit, int minSpacing, boolean auto) {
		// Example: 40 px at 2 px per unit gives raw = 20 and p = 10. In automatic mode that yields
		// 20, since 2 × 10 covers raw; otherwise 100, since raw is above p.
		double raw = minSpacing / pxPerUnit;
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		if (!auto)
			return raw <= p ? p : p * 10;
		for (double m : new double[] { 1, 2, 5, 10 })
			if (m * p >= raw)
				return m * p;
		return 10 * p;
	}

	public double getLeftMargin() {
		return leftMargin;
	}

	public double getRightMargin() {
		return rightMargin;
	}

	public double getTopMargin() {
		return topMargin;
	}

	public double getBottomMargin() {
		return bottomMargin;
	}

	public Axis getAxis() {
		return axis;
	}

	/** Rang de l'axe parmi ceux de même orientation qui se partagent la marge. */
	public int getIndex() {
		return index;
	}

	public int getGraduationCount() {
		return graduationCount;
	}

	public int getStepMode() {
		return STEP_PIXELS;
	}

	/** Distance entre deux graduations pour une longueur d'axe. */
	public double computeStepSize(double length, int mode) {
		// A date axis converts its step from ms to pixels; otherwise the length is split evenly,
		// and a single graduation takes the whole length.
		double s = timeAxis != null ? stepValue * length / (max - min) : graduationCount > 1 ? length / (graduationCount - 1) : length;
		// STEP_PIXELS floors the step to whole pixels.
		return mode == STEP_PIXELS ? Math.floor(s) : s;
	}

	public double getStepSize(double length) {
		return computeStepSize(length, getStepMode());
	}

	public int getStepSize(int length) {
		return (int) computeStepSize(length, STEP_PIXELS);
	}

	/** Distance entre le début de l'axe et sa graduation i : le premier repère d'un axe de dates, puis un pas par graduation. */
	public int getGraduationOffset(int i, int length) {
		if (timeAxis == null || i == 0)
			return i * getStepSize(length);
		// Later date graduations use the exact step and round once, so flooring does not add up.
		// E.g. a step of 33.6 px gives 101 px for 3 steps, where 3 × 33 = 99.
		return timeAxis.getPixelStep() + (int) Math.round((i - 1) * computeStepSize(length, 0));
	}

	/** Longueur de l'axe dans la zone de tracé. */
	public int getLength(TextBox plot) {
		return axis.getOrientation() == AxisOrientation.HORIZONTAL ? plot.getWidth() : plot.getHeight();
	}

	/** Pixels par unité. */
	public double getScale(TextBox plot) {
		// measure always leaves max above min, so the division is finite.
		return getLength(plot) / (max - min);
	}

	/** Les points sont au milieu de leur catégorie (axe des catégories d'un graphique à barres). */
	public boolean isCentered() {
		// centered is only set for horizontal category axes, and the type check limits it to X.
		return centered && axis.getType() == AxisType.X;
	}

	/** Echelle de dates de l'axe (null si l'axe n'est pas un axe de dates). */
	public TimeAxisScale getTimeAxis() {
		return timeAxis;
	}

	public void release() {
		if (timeAxis != null)
			timeAxis.release();
		timeAxis = null;
		axis = null;
	}

	/** Dessine la ligne de l'axe, les graduations, les étiquettes et le titre. */
	public abstract void draw(Canvas c, ChartOptions opts, TextBox bounds, TextBox plot, int xAxisPos, int yAxisPos,
			Paint paint, TextPaint textPaint);
}
