/*
 * Draws grouped bars, one per series of this chart type in each category, each bar running from a
 * base value up to base plus value. It also locates bars under a touch position. prepare must run
 * before drawing because it fixes the shared barWidth and groupGap. Drawing, tooltip placement and
 * hit lookup all compute a bar's left edge the same way (category x, plus the gap, plus rank times
 * width), so changing one means changing all three. Packed results put x or the category in the
 * high 32 bits and y or the series in the low 32 bits.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.utils.TextBox;

/**
 * Séries en barres groupées : une barre par série dans chaque catégorie, de zéro à la valeur.
 */
public class BarRenderer extends SeriesRenderer {

	/** Largeur d'une barre et marge de part et d'autre du groupe, en pixels. */
	protected int barWidth, groupGap;

	public BarRenderer(CartesianChartRenderer chart) {
		super(chart);
	}

	@Override
	protected void prepare(ChartOptions options) {
		int slot = (int) chart.getXScale();
		groupGap = slot / 10;
		// A tenth of the category slot is kept on each side and the rest is split evenly among the
		// bars. For example, a 100 px slot with 3 series gives a 10 px gap and bars of (100 - 20)
		// / 3 = 26 px. Both max(1, …) calls keep the width positive and avoid dividing by zero
		// when there are no series.
		barWidth = Math.max(1, (slot - 2 * groupGap) / Math.max(1, getGroupSize()));
	}

	/** Nombre de barres côte à côte dans une catégorie. */
	protected int getGroupSize() {
		return chart.model.getSeriesCountOfType(getChartType());
	}

	/** Place de la barre de la série (indice global) dans son groupe. */
	protected int getRank(int serie) {
		int rank = 0;
		for (int i = 0; i < serie; i++)
			if (chart.model.getSeries(i, false).getChartType() == getChartType())
				rank++;
		return rank;
	}

	/** Valeur où commence la barre de la série à l'indice. */
	protected double getBase(int serie, int index) {
		return 0;
	}

	private int toPixelY(double v, boolean secondary) {
		double min = chart.getAxisMin(secondary);
		// Values under the axis minimum are clamped to it, so a bar reaching below the visible
		// range stops at the minimum's pixel.
		return secondary ? chart.y2ToPixel(Math.max(v, min)) : chart.yToPixel(Math.max(v, min));
	}

	@Override
	public void drawSeries(Canvas canvas, int index, ChartOptions options) {
		ChartSettings model = chart.model;
		WDChartSeries serie = model.getSeries(index, false);
		Paint paint = chart.paint;
		int start = chart.getCategoryIndex(model.getAxis(AxisType.X));
		int count = chart.clampSlotCount(serie.getNbValues() - start, model.getAxis(AxisType.X));
		boolean secondary = serie.isOnSecondaryAxis();
		int color = serie.getColor().getArgb();
		for (int j = start; j < start + count; j++) {
			double v = serie.getValueAtWithNull(j);
			// NEGATIVE_INFINITY marks a NULL value, which gets no bar.
			if (v == Double.NEGATIVE_INFINITY)
				continue;
			// During a transition the height is scaled: at progress 0.5 a value of 40 is drawn as
			// 20.
			if (chart.getAnimationProgress() < 1)
				v *= chart.getAnimationProgress();
			double base = getBase(index, j);
			int left = chart.getCategoryX(j) + groupGap + getRank(index) * barWidth;
			int y0 = toPixelY(base, secondary), y1 = toPixelY(base + v, secondary);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			// A fully transparent series colour stays invisible; otherwise the series alpha
			// replaces the colour's own alpha.
			paint.setAlpha(ColorUtils.getAlpha(color) == 0 ? 0 : serie.getAlpha());
			// Negative values put y1 below y0, so min and max order the edges.
			canvas.drawRect(left, Math.min(y0, y1), left + barWidth, Math.max(y0, y1), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(ColorUtils.darken(color).getArgb());
			canvas.drawRect(left, Math.min(y0, y1), left + barWidth, Math.max(y0, y1), paint);
		}
	}

	@Override
	public boolean supportsOptions(ChartOptions options) {
		return true;
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.BAR;
	}

	/** Milieu du haut de la barre. */
	@Override
	protected long computePoint(double y, double ascension, int serie, int index, boolean secondary) {
		int x = chart.getCategoryX(index) + groupGap + getRank(serie) * barWidth + barWidth / 2;
		// The mask stops a negative y from sign-extending over the x in the high bits.
		return (long) x << 32 | toPixelY(getBase(serie, index) + y, secondary) & 0xFFFFFFFFL;
	}

	@Override
	public long findNearestPoint(int x, int y, boolean getSerie) {
		int cat = findCategoryAt(x, y);
		int found = -1;
		ChartSettings model = chart.model;
		// The loop stops at the first series whose bar contains the point, and it is skipped
		// entirely when no category is under x.
		for (int i = 0; cat >= 0 && i < model.getSeriesCount() && found < 0; i++) {
			WDChartSeries s = model.getSeries(i, false);
			if (s.getChartType() != getChartType() || cat >= s.getNbValues())
				continue;
			int left = chart.getCategoryX(cat) + groupGap + getRank(i) * barWidth;
			int y0 = toPixelY(getBase(i, cat), s.isOnSecondaryAxis());
			int y1 = toPixelY(getBase(i, cat) + s.getValueAt(cat), s.isOnSecondaryAxis());
			// When getSerie is false, only the horizontal extent is tested.
			if (x >= left && x < left + barWidth && (!getSerie || (y >= Math.min(y0, y1) && y <= Math.max(y0, y1))))
				found = i;
		}
		return (long) cat << 32 | found & 0xFFFFFFFFL;
	}

	@Override
	public int findSeriesAt(int x, int y) {
		// The int cast keeps the low 32 bits, which hold the series index.
		return (int) findNearestPoint(x, y, true);
	}

	@Override
	public int findCategoryAt(int x, int y) {
		TextBox plot = chart.getPlotArea();
		if (x < plot.getLeft() || x >= plot.getRight())
			return -1;
		int cat = (int) Math.floor(chart.xToValue(x, true));
		return cat < chart.model.getCategoryCount() ? cat : -1;
	}

	@Override
	public boolean placeCrosshair(TextBox box, int index, int serie, ChartOptions options) {
		WDChartSeries s = chart.model.getSeries(serie, false);
		if (s.getValueAtWithNull(index) == Double.NEGATIVE_INFINITY)
			return false;
		long pt = computePoint(s.getValueAt(index), 0, serie, index, s.isOnSecondaryAxis());
		// The box is centred on the bar top, sitting TOOLTIP_MARGIN above it.
		box.setTopLeft((int) (pt >> 32) - box.getWidth() / 2, (int) pt - ChartRenderer.TOOLTIP_MARGIN - box.getHeight(), true);
		return true;
	}
}
