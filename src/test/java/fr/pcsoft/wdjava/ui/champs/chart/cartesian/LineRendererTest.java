/*
 * Renders line and area charts from the shared test model into bitmaps under Robolectric's native
 * graphics, then checks pixels at positions taken from the renderer's own mappings (getCategoryX,
 * yToPixel, valueToXPixel), read after each render for the size just drawn. The tests cover how a
 * null point breaks, bridges or zeroes a line, how smoothed areas keep to their own points around
 * a gap, and when a data sampler thins out a long series while keeping its extremes.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.NULL;
import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.RED;
import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.model;
import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.DataSampler;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineRendererTest {

	/**
	 * Accepts a pixel as red when its red channel is above 0xC0 and its green channel below 0x60;
	 * blue and alpha are not checked, so blended edge pixels of a red line still pass.
	 */
	static boolean isRed(int p) {
		return (p >> 16 & 0xFF) > 0xC0 && (p >> 8 & 0xFF) < 0x60;
	}

	/**
	 * Pixel row halfway between two values, i.e. the middle of a straight segment from a to b; the
	 * integer division rounds toward zero.
	 */
	private static int midY(CartesianChartRenderer r, double a, double b) {
		return (r.yToPixel(a) + r.yToPixel(b)) / 2;
	}

	@Test
	public void aNullPointBreaksTheLineUnlessItIsIgnored() {
		// The null at index 2 sits between two points at 30, so in the default mode a horizontal
		// segment at 30 would only exist if the gap were bridged.
		double[] v = { 10, 30, NULL, 30, 10 };
		CartesianChartRenderer r = new CartesianChartRenderer(model(ChartType.LINE, RED, v));
		Bitmap b = render(r, 400, 300);
		// Halfway between categories 1 and 2, where the 30 to 30 segment would pass.
		int x = (r.getCategoryX(1) + r.getCategoryX(2)) / 2;
		assertFalse(isRed(b.getPixel(x, r.yToPixel(30))));

		// With NULL_IGNORED the null is skipped, so the line joins categories 1 and 3 at 30 and
		// crosses category 2 exactly at that height, in the exact series colour.
		r.model.getOptions().setNullMode(ChartOptions.NULL_IGNORED);
		b = render(r, 400, 300);
		assertEquals(RED, b.getPixel(r.getCategoryX(2), r.yToPixel(30)));

		// With NULL_AS_ZERO the missing point is drawn at 0, so halfway between categories 1 and 2
		// the line is at midY(30, 0).
		r.model.getOptions().setNullMode(ChartOptions.NULL_AS_ZERO);
		b = render(r, 400, 300);
		assertTrue(isRed(b.getPixel(x, midY(r, 30, 0))));

		// Two leading nulls: the line still starts at the first real point, checked in the middle
		// of the 10 to 30 segment between categories 2 and 3.
		r = new CartesianChartRenderer(model(ChartType.LINE, RED, new double[] { NULL, NULL, 10, 30, 10 }));
		b = render(r, 400, 300);
		assertTrue(isRed(b.getPixel((r.getCategoryX(2) + r.getCategoryX(3)) / 2, midY(r, 10, 30))));
	}

	@Test
	public void smoothedAreasWithGapsStayBetweenTheirPoints() {
		// The null at index 3 splits the area into two pieces, each a peak of 40 between two 10s.
		ChartSettings m = model(ChartType.AREA, RED, new double[] { 10, 40, 10, NULL, 10, 40, 10 });
		m.getSeries(0, false).setLineSmoothingEnabled(true);
		CartesianChartRenderer r = new CartesianChartRenderer(m);
		Bitmap b = render(r, 400, 300);
		// The area fill is the lightened series colour.
		int light = ColorUtils.lighten(RED).getArgb();
		// Under both peaks, halfway up to 40 is inside the fill.
		assertEquals(light, b.getPixel(r.getCategoryX(1), midY(r, 0, 40)));
		assertEquals(light, b.getPixel(r.getCategoryX(5), midY(r, 0, 40)));
		// At the gap, the fill does not reach even halfway to 10, so the smoothed curve does not
		// bridge the missing point.
		assertNotEquals(light, b.getPixel(r.getCategoryX(3), midY(r, 0, 10)));
	}

	@Test
	public void tooManyPointsAreResampledKeepingThePeaksAndTheDips() {
		// 2000 points, all zero except a peak of 100 at index 1234 and a dip of -60 at index 567,
		// drawn 200 pixels wide so there are far more points than pixels.
		double[] v = new double[2000];
		v[1234] = 100;
		v[567] = -60;
		CartesianChartRenderer r = new CartesianChartRenderer(model(ChartType.LINE, RED, v));
		Bitmap b = render(r, 200, 150);
		// Sample positions start at 1: getIndex(1) is data index 0, and the loop stops at the
		// first negative index.
		DataSampler s = r.model.getSeries(0, false).getDataSampler();
		assertNotNull(s);
		assertEquals(0, s.getIndex(1));
		boolean peak = false, dip = false;
		for (int i = 1; s.getIndex(i) >= 0; i++) {
			peak |= s.getIndex(i) == 1234;
			dip |= s.getIndex(i) == 567;
		}
		assertEquals(true, peak);
		assertEquals(true, dip);
		// One pixel below the peak at its x, the line is exactly red, so the peak is drawn at full
		// height.
		assertEquals(RED, b.getPixel(r.valueToXPixel(1234), r.yToPixel(100) + 1));

		// Three points need no resampling, so the series gets no sampler.
		r = new CartesianChartRenderer(model(ChartType.LINE, RED, new double[] { 1, 2, 3 }));
		render(r, 400, 300);
		assertNull(r.model.getSeries(0, false).getDataSampler());
	}
}
