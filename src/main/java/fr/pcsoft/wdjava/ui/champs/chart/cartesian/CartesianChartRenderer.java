package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.ChartStyle;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.Axis;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.PointShape;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;
import fr.pcsoft.wdjava.ui.utils.TextBox;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renderer for Cartesian charts (line, area, bar, stacked bar).
 * Manages axes, grid, and delegates series drawing to SeriesRenderers.
 */
public class CartesianChartRenderer extends ChartRenderer {

	private static final String DEBUG_TEXT = "Type de série non géré par le graphique";

	/** Axis objets */
	private ScaleUtils[] axes = null;
	/** X pixel origin of the x axis */
	protected int xAxisPos;
	/** Y pixel origin of the y axis */
	protected int yAxisPos;
	/** Y pixel origin of the y2 axis */
	protected int y2AxisPos;
	/** Scale of x axis */
	protected double xScale = 0;
	/** Scale of y axis */
	protected double yScale = 0;
	/** Scale of y2 axis */
	protected double y2Scale = 0;
	/** Map of series renderers keyed by chart type */
	Map<ChartType, SeriesRenderer> renderers = new LinkedHashMap<>();
	/** Plot area rectangle */
	protected TextBox plotArea = null;

	public CartesianChartRenderer(ChartSettings m) {
		super(m);
	}

	// ========================================================================
	// Layout and drawing
	// ========================================================================

	protected boolean prepareLayout(ChartOptions opts) {
		// Build renderers from series types
		int nbSeries = model.getSeriesCount();
		for (int i = 0; i < nbSeries; i++) {
			WDChartSeries s = model.getSeries(i, false);
			ChartType type = s.getChartType();
			if (!renderers.containsKey(type)) {
				SeriesRenderer renderer;
				switch (type) {
					case AREA:
						renderer = new AreaRenderer(this);
						break;
					case BAR:
						renderer = new BarRenderer(this);
						break;
					case STACKED_BAR:
						renderer = new StackedBarRenderer(this);
						break;
					case LINE:
						renderer = new LineRenderer(this);
						break;
					default:
						DebugLog.reportError(DEBUG_TEXT);
						renderer = new LineRenderer(this);
						break;
				}
				renderers.put(type, renderer);
			}
		}

		// Clone bounds
		this.plotArea = chartBounds.clone();

		// Shrink the plot area to make room for the axis titles
		applyLabelOffsets(opts, paint);

		boolean ret = true;

		// Create axes if needed
		final int nbAxes = model.getAxisCount();
		if (axes == null || axes.length != nbAxes) {
			axes = new ScaleUtils[nbAxes];
			for (int i = 0; i < nbAxes; i++) {
				axes[i] = createAxis();
			}
		}

		// Find the margins to remove from plotArea
		double top = 0, left = 0, bottom = 0, right = 0;
		int axisIndex = 0;
		for (Iterator<Axis> it = model.axisIterator(); it != null && it.hasNext(); ) {
			Axis axis = it.next();
			ScaleUtils scale = axes[axisIndex++];
			scale.measure(axis, opts, plotArea, paint, textPaint);
			if (scale.getLeftMargin() > left)
				left = scale.getLeftMargin();
			if (scale.getRightMargin() > right)
				right = scale.getRightMargin();
			if (scale.getTopMargin() > top)
				top = scale.getTopMargin();
			if (scale.getBottomMargin() > bottom)
				bottom = scale.getBottomMargin();
		}

		// Round up values that were returned
		left = Math.ceil(left);
		right = Math.ceil(right);
		top = Math.ceil(top);
		bottom = Math.ceil(bottom);

		// Find x and y axis pixels
		for (int i = 0; ret && i < nbAxes; i++) {
			ScaleUtils scale = axes[i];
			Axis axis = scale.getAxis();
			int indice = scale.getIndex();
			if (axis.getOrientation() == AxisOrientation.HORIZONTAL) {
				final double pos, ppos = plotArea.getLeft();
				// Top and bottom axis
				if (indice == 0) {
					// First axis puts entire margin
					pos = ppos + left;
				} else {
					// Jauge size
					final double gs = scale.getStepSize(plotArea.getWidth() - scale.getLeftMargin() - scale.getRightMargin());
					final double jgs = gs * scale.getIndex() + scale.getLeftMargin();
					if (jgs <= left) {
						pos = ppos + left;
						left = left - (jgs - scale.getLeftMargin());
					} else {
						pos = ppos + jgs;
						left = scale.getLeftMargin();
					}
				}
				// Arrondis aux plus sup
				xAxisPos = (int) Math.ceil(pos);
			} else {
				final double pos, ppos = plotArea.getBottom();
				if (indice == 0) {
					// Premiere axe occupe la totalité
					// de la marge;
					pos = ppos - bottom;
				} else {
					// Taille de la jauge
					final double gs = scale.getStepSize(plotArea.getHeight() - scale.getTopMargin() - scale.getBottomMargin());
					final double jgs = gs * scale.getIndex() + scale.getBottomMargin();
					if (jgs <= bottom) {
						final double shift = scale.computeStepSize(plotArea.getHeight() - scale.getTopMargin() - bottom,
								scale.getStepMode()) * scale.getIndex();
						pos = ppos - bottom;
						bottom -= shift;
					} else {
						bottom = scale.getBottomMargin();
						pos = ppos - jgs;
					}
				}
				if (axis.isSecondary()) {
					y2AxisPos = (int) Math.ceil(pos);
				} else {
					yAxisPos = (int) Math.ceil(pos);
				}
			}
		}

		// Remove extra space so that x and y axis don't overlap labels
		if (ret) {
			plotArea.setBounds(plotArea.getLeft() + (int) left, plotArea.getTop() + (int) top,
					plotArea.getRight() - (int) right, plotArea.getBottom() - (int) bottom);
			reserveAxisSpace();
			ScaleUtils xaxis = getAxisByType(AxisType.X);
			ScaleUtils yaxis = getAxisByType(AxisType.Y);
			ScaleUtils y2axis = getAxisByType(AxisType.Y2);

			ret = xaxis != null && yaxis != null;
			if (ret) {
				xScale = xaxis.getScale(plotArea);
				yScale = yaxis.getScale(plotArea);
				y2Scale = y2axis != null ? y2axis.getScale(plotArea) : 0;

				// Initialize all renderers with current options
				for (SeriesRenderer renderer : renderers.values())
					renderer.prepare(opts);
			}
		}

		return ret;
	}

	/**
	 * Draws the grid, the series and the axes.
	 */
	@Override
	protected void draw(Canvas canvas, ChartOptions opts) {
		if (!prepareLayout(opts))
			return;

		drawGrid(canvas, opts, this.plotArea);

		// Draw series (skip for empty models)
		if (this.model.getSeriesCount() > 0) {
			// Clip bars so they don't draw outside axis bounds
			boolean clipRect = shouldClipPlot();
			if (clipRect) {
				canvas.save();
				canvas.clipRect(plotArea.getLeft(), plotArea.getTop(), plotArea.getRight(),
						plotArea.getBottom());
			}

			for (ChartType type : renderers.keySet()) {
				int nbType = this.model.getSeriesCountOfType(type);
				SeriesRenderer renderer = getRenderer(type);

				if (type == ChartType.LINE || type == ChartType.AREA) {
					// Draw line/area series in reverse order (so first series is on top)
					for (int i = nbType - 1; i >= 0; i--) {
						renderer.drawSeries(canvas, this.model.getSeriesIndex(i, type), opts);
					}
				} else {
					for (int i = 0; i < nbType; i++) {
						renderer.drawSeries(canvas, this.model.getSeriesIndex(i, type), opts);
					}
				}
			}

			if (clipRect) {
				canvas.restore();
			}
		}

		drawAxes(canvas, opts);
	}

	// ========================================================================
	// Axes helpers
	// ========================================================================

	private final void applyLabelOffsets(ChartOptions opts, Paint paint) {
		// Once we got all values and the font used,
		// we can decrease the plot area.
		for (Iterator<Axis> it = model.axisIterator(); it != null && it.hasNext(); ) {
			Axis axe = it.next();
			if (!TextUtils2.isEmpty(opts.getAxisTitle(axe))) {
				opts.getAxisFont().applyTo(paint);
				int hfont = ChartMath.getFontHeight(paint);
				if (axe.getOrientation() == AxisOrientation.HORIZONTAL) {
					if (!axe.isSecondary()) {
						plotArea.setSize(plotArea.getWidth(),
								plotArea.getHeight() - (hfont + labelPadding));
					} else {
						plotArea.setTopLeft(plotArea.getLeft(),
								plotArea.getTop() + hfont + labelPadding, false);
					}
				} else {
					if (!axe.isSecondary()) {
						plotArea.setTopLeft(plotArea.getLeft() + labelPadding + hfont,
								plotArea.getTop(), false);
					} else {
						plotArea
								.setSize(plotArea.getWidth() - (hfont + labelPadding),
										plotArea.getHeight());
					}
				}
			}
		}
	}

	/**
	 * Creates a new axis scale.
	 */
	private ScaleUtils createAxis() {
		return new AxisScale(this);
	}

	public final double getYScale() {
		return yScale;
	}

	/**
	 * Returns the axis for the given AxisType.
	 */
	protected ScaleUtils getAxisByType(AxisType t) {
		if (axes != null) {
			for (ScaleUtils axe : axes) {
				if (axe.getAxis().getType() == t)
					return axe;
			}
		}
		return null;
	}

	/**
	 * Trims the plot rect so that the graduation steps fit exactly.
	 */
	private final void reserveAxisSpace() {
		int i, c;
		for (i = 0, c = axes.length; i < c; i++) {
			ScaleUtils axe = axes[i];
			Axis axis = axe.getAxis();
			int size;
			if (axis.getOrientation() == AxisOrientation.HORIZONTAL) {
				size = plotArea.getWidth();
			} else {
				size = plotArea.getHeight();
			}
			int space = size
					- (axe.getStepSize(size) * (axe.getGraduationCount() - 1));
			if (space != 0 && axe.getTimeAxis() == null) {
				if (axis.getOrientation() == AxisOrientation.HORIZONTAL) {
					plotArea.setRight(plotArea.getRight() - space);
				} else {
					plotArea.setTop(plotArea.getTop() + space);
				}
			}
		}
	}

	protected final int clampSlotCount(int nbTotal, Axis xAxis) {
		final int firstSlot = (int) Math.floor(xAxis.getMin());
		final int maxSlot = (int) Math.ceil(xAxis.getMax());
		return Math.min(nbTotal, maxSlot - firstSlot + 1);
	}

	// ========================================================================
	// Points and grid
	// ========================================================================

	@Override
	protected void drawPoints(Canvas c, int i, int index, ChartOptions opts) {
		boolean showMultiCrossHairs = getChartStyle(opts) == ChartStyle.MULTIPLE_CROSSHAIRS;
		boolean showCrossHair = false;
		// With multiple cross-hairs, the point is drawn for every series
		final int last;
		if (showMultiCrossHairs) {
			last = model.getSeriesCount() - 1;
			i = 0;
		} else {
			last = i;
		}
		for (; i <= last; i++) {
			WDChartSeries serie = model.getSeries(i, false);
			if (index < serie.getNbValues()) {
				PointShape type = serie.getPointStyle(index);
				if (type == PointShape.NONE) {
					type = PointShape.CIRCLE;
				}
				ChartType ct = serie.getChartType();
				if ((ct == ChartType.BAR || ct == ChartType.STACKED_BAR) && renderers.size() == 1) {
					continue;
				}
				long pos = getRenderer(ct).computePoint(serie.getValueAt(index),
						getAxisMin(serie.isOnSecondaryAxis()), i, index, serie.isOnSecondaryAxis());
				int x = (int) (pos >> 32);
				int y = (int) (pos);

				// Draw cross-hairs when needed
				ChartStyle style = getChartStyle(opts);
				if (!showCrossHair && (style == ChartStyle.MULTIPLE_CROSSHAIRS || style == ChartStyle.CROSSHAIRS)) {
					showCrossHair = true;
					paint.setColor(ColorUtils.darken(opts.getGridColor().getArgb()).getArgb());
					paint.setStrokeWidth(DrawDefaults.STROKE_WIDTH);
					paint.setStyle(Paint.Style.STROKE);
					c.drawLine(x, plotArea.getTop(), x, plotArea.getBottom(), paint);
					if (!showMultiCrossHairs) {
						c.drawLine(plotArea.getLeft(), y, plotArea.getRight(), y, paint);
					}
				}

				// Draw the point shape
				int fillColor, strokeColor;
				ColorValue ct2 = serie.getPointFillColor(index);
				if (ct2 != null) {
					fillColor = ct2.getArgb();
					ct2 = serie.getPointBorderColor(index);
					strokeColor = ct2 != null ? ct2.getArgb() : ColorUtils
							.darken(fillColor).getArgb();
				} else {
					strokeColor = serie.getColor().getArgb();
					fillColor = ColorUtils.lighten(strokeColor).getArgb();
				}
				int size = serie.getPointSize(index, opts.getPointScale());
				Path p = new Path();
				buildPointPath(p, type, size * 2, x, y);
				drawPointPath(c, p, strokeColor, fillColor, serie.getLineThickness(), 255);
			}
		}
	}

	private final void drawGrid(Canvas c, ChartOptions opts, TextBox clip) {
		// Need to draw grid ?
		if (opts.isVerticalGridVisible()) {
			ScaleUtils axe = getAxisByType(AxisType.X);
			if (axe != null) {
				// Number of graduations
				int nbgrad = axe.getGraduationCount();
				// Grid color and bounds
				paint.setColor(opts.getGridColor().getArgb());
				final int p1x = clip.getLeft();
				final int p2y = clip.getTop();
				final int p3y = clip.getBottom();
				// Draw graduations
				for (int i = 0; i < nbgrad; i++) {
					int curgrad = p1x + axe.getGraduationOffset(i, axe.getLength(clip));
					// Eviter de dessiner par dessus les axes du
					// graphiques
					if (curgrad != xAxisPos || !opts.isAxisVisible(axe.getAxis())) {
						c
								.drawLine(curgrad, p2y, curgrad, p3y,
										paint);
					}
				}
				if (!opts.isHorizontalGridVisible()) {
					// Draw upper and lower line limits
					c.drawLine(clip.getLeft(), clip.getTop(),
							clip.getRight(), clip.getTop(), paint);
					c.drawLine(clip.getLeft(), clip.getBottom(),
							clip.getRight(), clip.getBottom(), paint);
				}
			}
		}
		if (opts.isHorizontalGridVisible()) {
			ScaleUtils axe = getAxisByType(AxisType.Y);
			if (axe != null) {
				// Number of graduations
				int nbgrad = axe.getGraduationCount();
				// Step between graduations
				final int taillelabel = axe.getStepSize(axe.getLength(clip));
				// Grid color and bounds
				paint.setColor(opts.getGridColor().getArgb());
				final int p1x = clip.getLeft();
				final int p2x = clip.getRight();
				// Draw graduations
				int curgrad = clip.getBottom();
				for (int i = 0; i < nbgrad; i++) {
					// Eviter de dessiner par dessus les axes du
					// graphiques
					if (curgrad != yAxisPos || !opts.isAxisVisible(axe.getAxis())) {
						c
								.drawLine(p1x, curgrad, p2x, curgrad,
										paint);
					}
					curgrad -= taillelabel;
				}
				if (!opts.isVerticalGridVisible()) {
					// Draw left and right line limits
					c.drawLine(clip.getLeft(), clip.getTop(),
							clip.getLeft(), clip.getBottom(), paint);
					c.drawLine(clip.getRight(), clip.getTop(),
							clip.getRight(), clip.getBottom(), paint);
				}
			}
		}
	}

	/**
	 * Whether the plot should be clipped (protecting against bars drawing into
	 * the axis margins).
	 */
	private boolean shouldClipPlot() {
		if (renderers.containsKey(ChartType.BAR) || renderers.containsKey(ChartType.STACKED_BAR)) {
			return !model.getOptions().isClippingDisabled();
		}
		return true;
	}

	@Override
	public void release() {
		super.release();
		if (axes != null) {
			for (ScaleUtils scale : axes)
				scale.release();
			axes = null;
		}
	}

	// ========================================================================
	// Coordinate conversions
	// ========================================================================

	private SeriesRenderer getRenderer(ChartType type) {
		return renderers.get(type);
	}

	/**
	 * Converts a local x pixel to a data value on the x axis.
	 */
	public final double xToValue(int xPixel, boolean floor) {
		if (xScale == 0)
			return 0;
		double min = getXAxisMin(false);
		if (floor)
			min = Math.floor(min);
		return ((double) toLocalX(xPixel) - toLocalX(xAxisPos)) / xScale + min;
	}

	/**
	 * Converts a data value to a local x pixel on the x axis.
	 */
	public final int valueToXPixel(double value) {
		return (int) Math.round(xAxisPos + (value - getXAxisMin(false)) * xScale);
	}

	/**
	 * Converts a local pixel y value to a data value on the primary y axis.
	 */
	public final double pixelToY(int y) {
		if (yScale == 0)
			return 0;
		return ((double) toLocalY(yAxisPos) - toLocalY(y)) / yScale
				+ getAxisMin(false);
	}

	/**
	 * Converts a data value to a pixel y position on the primary y axis.
	 */
	public final int yToPixel(double value) {
		return (int) Math.round(yAxisPos - (value - getAxisMin(false)) * yScale);
	}

	/**
	 * Converts a pixel y value to a data value on the y2 axis.
	 */
	public final double pixelToY2(int y) {
		if (y2Scale == 0)
			return 0;
		return ((double) toLocalY(y2AxisPos) - toLocalY(y)) / y2Scale
				+ getAxisMin(true);
	}

	/**
	 * Converts a data value to a pixel y position on the y2 axis.
	 */
	public final int y2ToPixel(double value) {
		return (int) Math.round(y2AxisPos - (value - getAxisMin(true)) * y2Scale);
	}

	/**
	 * returns the minimum value of the x axis
	 */
	protected final double getXAxisMin(boolean secondary) {
		ScaleUtils axis = getAxisByType(secondary ? AxisType.X2 : AxisType.X);
		return axis == null ? 0 : axis.getAxis().getMin();
	}

	/**
	 * returns the minimum value of the y axis
	 */
	protected final double getAxisMin(boolean secondary) {
		AxisType axeType = secondary ? AxisType.Y2 : AxisType.Y;
		ScaleUtils axis = getAxisByType(axeType);
		return axis == null ? 0 : axis.getAxis().getMin();
	}

	/**
	 * Returns the x pixel position of the given category index.
	 */
	protected int getCategoryX(final int index) {
		int out;
		Axis axis = this.model.getAxis(AxisType.X);
		if (axis.getTimeUnit() != null) {
			long adiff = (long) (this.model.getCategories().getTickValue(index) - axis.getMin());
			out = xAxisPos + (int) Math.ceil(adiff * xScale);
		} else {
			out = index - getCategoryIndex(axis);
			out = xAxisPos + (int) Math.ceil(out * xScale);
		}
		return out;
	}

	/**
	 * Returns the category index at the start of the axis.
	 */
	protected final int getCategoryIndex(Axis axis) {
		double catIdx = axis.getMin();
		if (axis.getTimeUnit() != null) {
			return this.model.getCategoryIndex((long) Math.floor(catIdx));
		} else {
			return (int) Math.floor(catIdx);
		}
	}

	/**
	 * returns the x value relative to the plot area
	 */
	protected final int toLocalX(int xPos) {
		TextBox plotRect = plotArea;
		return plotRect != null ? xPos - plotRect.getLeft() : xPos;
	}

	/**
	 * returns the y value relative to the plot area
	 */
	protected final int toLocalY(int yPos) {
		TextBox plotRect = plotArea;
		return plotRect != null ? yPos - plotRect.getTop() : yPos;
	}

	// ========================================================================
	// Hit testing
	// ========================================================================

	/**
	 * Returns the x pixel origin of the x axis.
	 */
	public final int getXAxisPos() {
		return xAxisPos;
	}

	@Override
	public long hitTest(int globalX, int globalY, boolean isTouch) {
		int seriesIndex = -1;
		int valueIndex = -1;

		for (SeriesRenderer renderer : renderers.values()) {
			long res = renderer.findNearestPoint(globalX, globalY, isTouch);
			seriesIndex = (int) res;
			valueIndex = (int) (res >> 32);
			if (seriesIndex >= 0 && valueIndex >= 0) {
				return res;
			}
		}
		return (((long) valueIndex) << 32) | (seriesIndex & 0xFFFFFFFFL);
	}

	/**
	 * Returns the y pixel origin of the y axis.
	 */
	public final int getYAxisPos() {
		return yAxisPos;
	}

	/**
	 * Returns the y pixel origin of the y2 axis.
	 */
	public final int getY2AxisPos() {
		return y2AxisPos;
	}

	@Override
	public boolean hitTestRect(TextBox b, int index, int serie, ChartOptions opts) {
		return getRenderer(model.getSeries(serie, false).getChartType()).placeCrosshair(b, index, serie, opts);
	}

	@Override
	public int findIndexAt(int x, int y) {
		for (SeriesRenderer renderer : renderers.values()) {
			int ret = renderer.findSeriesAt(x, y);
			if (ret >= 0)
				return ret;
		}
		return -1;
	}

	@Override
	public int findCategoryAt(int x, int y) {
		for (SeriesRenderer renderer : renderers.values()) {
			int ret = renderer.findCategoryAt(x, y);
			if (ret >= 0)
				return ret;
		}
		return -1;
	}

	@Override
	protected int getSeriesCount() {
		return model.getSeriesCount();
	}

	@Override
	protected String getSeriesLabel(int index) {
		return model.getSeries(index, false).getLabel();
	}

	@Override
	protected ColorValue getSeriesColor(int index) {
		return model.getSeries(index, false).getColor();
	}

	public final double getXScale() {
		return xScale;
	}

	public final double getY2Scale() {
		return y2Scale;
	}

	public final TextBox getPlotArea() {
		return plotArea;
	}

	protected ScaleUtils getAxisForSeries(Axis axe) {
		if (axes != null) {
			for (ScaleUtils scale : axes) {
				if (scale.getAxis() == axe) {
					return scale;
				}
			}
		}
		return null;
	}

	/**
	 * Draw axes
	 *
	 * @param c     Canvas
	 * @param opts  Chart details
	 */
	private final void drawAxes(Canvas c, ChartOptions opts) {
		// Dessine tous les axes demandes
		int nbAxes = model.getAxisCount();
		for (int indice = 0; indice < nbAxes; indice++) {
			ScaleUtils axe = axes[indice];
			if (opts.isAxisVisible(axe.getAxis())) {
				axe.draw(c, opts, chartBounds, plotArea, xAxisPos,
						yAxisPos, paint, textPaint);
			}
		}
	}

	// Decodes the obfuscated string constants
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int k = i % 5;
			chars[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 79 : 17 : 31 : 125 : 92));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4f;
		}
		return chars;
	}
}
