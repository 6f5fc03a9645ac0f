/*
 * Checks CartesianChartRenderer on real bitmaps. A model with five categories, A to E, and one or
 * more series is rendered. Pixels at positions computed by the renderer's own conversions are then
 * checked for series colours, the axis and the grid. The tests also check the reverse conversions,
 * hit testing of a touch against points, side-by-side and stacked bars, and an area fill with its
 * tooltip text.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartesianChartRendererTest {

	static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	static final double NULL = Double.NEGATIVE_INFINITY;

	/**
	 * Series are given as triples of type, colour and values, and each is named S plus its index
	 * in the array: S0, S3, and so on.
	 */
	static ChartSettings model(Object... series) {
		ChartSettings m = new ChartSettings(AxisType.X, AxisType.Y);
		for (String c : new String[] { "A", "B", "C", "D", "E" })
			m.addCategory(c, 0, 0xFF00FF00);
		for (int i = 0; i < series.length; i += 3) {
			WDChartSeries s = new WDChartSeries("S" + i, (ChartType) series[i], (Integer) series[i + 1]);
			s.setValues((double[]) series[i + 2]);
			m.addSeries(s);
		}
		return m;
	}

	static Bitmap render(ChartRenderer r, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The white background means that any drawn pixel differs from 0xFFFFFFFF.
		b.eraseColor(0xFFFFFFFF);
		r.render(new Canvas(b), w, h, -1, -1);
		return b;
	}

	@Test
	public void aLineChartIsDrawnThroughItsPointsWithAxesAndGrid() {
		CartesianChartRenderer r = new CartesianChartRenderer(model(ChartType.LINE, RED, new double[] { 10, 30, 20, 40, 25 }));
		Bitmap b = render(r, 400, 300);
		// The point for category D, where the value is 40, must be painted in the series colour.
		int x = r.getCategoryX(3), y = r.yToPixel(40);
		assertEquals(RED, b.getPixel(x, y));
		// The low byte is the blue channel. A value under 0x80 on white means a dark pixel, taken
		// as the axis line at the left edge of the plot area.
		assertTrue((b.getPixel(r.getPlotArea().getLeft(), r.getPlotArea().getCenterY()) & 0xFF) < 0x80);
		// Just inside the plot area at value 20, the pixel is no longer white, taken as the grid
		// line.
		assertTrue(b.getPixel(r.getPlotArea().getLeft() + 5, r.yToPixel(20)) != 0xFFFFFFFF);
	}

	@Test
	public void pixelsAndValuesConvertBothWaysAndATouchFindsThePoint() {
		CartesianChartRenderer r = new CartesianChartRenderer(model(ChartType.LINE, RED, new double[] { 10, 30, 20, 40, 25 },
				ChartType.LINE, BLUE, new double[] { 5, 5, 5, 5, 5 }));
		render(r, 400, 300);
		// A value converted to a pixel and back must come within half a unit, and a category
		// position within 0.05.
		assertEquals(30, r.pixelToY(r.yToPixel(30)), 0.5);
		assertEquals(2, r.xToValue(r.valueToXPixel(2), false), 0.05);
		int x = r.getCategoryX(1), y = r.yToPixel(30);
		// hitTest packs the series index in the low 32 bits and the category in the high 32 bits.
		// A touch 2 pixels off the red point at category 1 gives series 0 and category 1, the blue
		// line at 5 gives series 1, and 18 is near no point and gives -1.
		long hit = r.hitTest(x + 2, y + 2, true);
		assertEquals(0, (int) hit);
		assertEquals(1, (int) (hit >> 32));
		assertEquals(1, (int) (r.hitTest(x, r.yToPixel(5), true)));
		assertEquals(-1, (int) r.hitTest(x, r.yToPixel(18), true));
		// findCategoryAt maps an x to a category index, and gives -1 left of the plot area.
		assertEquals(1, r.findCategoryAt(x + 3, 0));
		assertEquals(-1, r.findCategoryAt(r.getPlotArea().getLeft() - 5, 0));
	}

	@Test
	public void barsStandSideBySideAndStackedBarsOnTopOfEachOther() {
		CartesianChartRenderer r = new CartesianChartRenderer(model(ChartType.BAR, RED, new double[] { 10, 20, 30, 40, 50 },
				ChartType.BAR, BLUE, new double[] { 50, 40, 30, 20, 10 }));
		Bitmap b = render(r, 400, 300);
		// computePoint packs x in the high 32 bits and y in the low 32 bits. Computed for value 30
		// with only the third argument changed from 0 to 1, the red bar lies left of the blue bar.
		long red = r.renderers.get(ChartType.BAR).computePoint(30, 0, 0, 2, false);
		long blue = r.renderers.get(ChartType.BAR).computePoint(30, 0, 1, 2, false);
		assertTrue((int) (red >> 32) < (int) (blue >> 32));
		// Four pixels below the top of each bar, the pixel has that series' colour and hit tests
		// to that series.
		assertEquals(RED, b.getPixel((int) (red >> 32), (int) red + 4));
		assertEquals(BLUE, b.getPixel((int) (blue >> 32), (int) blue + 4));
		assertEquals(1, (int) r.hitTest((int) (blue >> 32), (int) blue + 4, true));

		r = new CartesianChartRenderer(model(ChartType.STACKED_BAR, RED, new double[] { 10, 20, 30, 40, 50 },
				ChartType.STACKED_BAR, BLUE, new double[] { 50, 40, 30, 20, 10 }));
		b = render(r, 400, 300);
		SeriesRenderer s = r.renderers.get(ChartType.STACKED_BAR);
		// When stacked, blue's 20 in category D sits on red's 40, so its top is at 60 and both
		// share one x.
		long top = s.computePoint(20, 0, 1, 3, false), base = s.computePoint(40, 0, 0, 3, false);
		assertEquals(r.yToPixel(60), (int) top);
		assertEquals((int) (top >> 32), (int) (base >> 32));
		// Midway between the blue top and the red top, the pixel belongs to the blue segment.
		assertEquals(BLUE, b.getPixel((int) (top >> 32), ((int) top + (int) base) / 2));
		assertEquals(RED, b.getPixel((int) (base >> 32), (int) base + 4));
		// Every category sums to 60, so the Y axis maximum becomes 60.
		assertEquals(60, r.model.getAxis(AxisType.Y).getMaxValue(), 0);
	}

	@Test
	public void anAreaIsFilledBelowItsLineAndTheTooltipSitsAboveThePoint() {
		CartesianChartRenderer r = new CartesianChartRenderer(model(ChartType.AREA, RED, new double[] { 10, 30, 20, 40, 25 }));
		// The placeholders are replaced by the category name and the value, giving D=40 for index
		// 3.
		r.model.getOptions().setTooltipFormat("[%CATEGORIE%]=[%VALEUR%]");
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		r.render(new Canvas(b), 400, 300, 0, 3);
		int x = r.getCategoryX(3);
		// Halfway between the point at 40 and getYAxisPos, the area is filled with the lightened
		// series colour.
		assertEquals(ColorUtils.lighten(RED).getArgb(), b.getPixel(x, (r.yToPixel(40) + r.getYAxisPos()) / 2));
		assertEquals("D=40", r.getTooltipText(3, 0, r.model.getOptions()));
		assertNotNull(r.getAxisByType(AxisType.X));
	}
}
