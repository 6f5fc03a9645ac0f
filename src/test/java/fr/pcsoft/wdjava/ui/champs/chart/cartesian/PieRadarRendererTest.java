/*
 * Draws pie, donut and radar charts into bitmaps and checks slice and polygon colours at points
 * derived from the renderer's centre, radius and polar helpers, along with hit testing, angle and
 * category lookup and tooltip text. In the pie model each value has its own category coloured red,
 * blue, then green, so a pixel's colour tells which value's slice covers it.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.BLUE;
import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.RED;
import static fr.pcsoft.wdjava.ui.champs.chart.cartesian.CartesianChartRendererTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieRadarRendererTest {

	/**
	 * Opaque pure green, the third category colour.
	 */
	private static final int GREEN = 0xFF00FF00;

	/**
	 * Builds a model of the given type with one category per value, coloured in order from the
	 * three-colour table, and one red series holding the values; at most three values fit the
	 * table.
	 */
	private static ChartSettings pie(ChartType type, double... values) {
		ChartSettings m = new ChartSettings();
		m.getOptions().setChartType(type);
		int[] colors = { RED, BLUE, GREEN };
		for (int i = 0; i < values.length; i++)
			m.addCategory("C" + i, 0, colors[i]);
		WDChartSeries s = new WDChartSeries("Ventes", type, RED);
		s.setValues(values);
		m.addSeries(s);
		return m;
	}

	@Test
	public void aPieDrawsOneSlicePerValueAndATouchFindsItsSlice() {
		// 50, 25 and 25 split the circle into a half and two quarters.
		PieRenderer r = new PieRenderer(pie(ChartType.PIE, 50, 25, 25));
		r.model.getOptions().setLabelsVisible(true, true, true);
		Bitmap b = render(r, 300, 300);
		// Probe points are half a radius from the centre, well inside a slice.
		int d = r.radius / 2;
		// Premier secteur : de 12 h à 6 h dans le sens des aiguilles ; le deuxième de 6 h à 9 h
		assertEquals(RED, b.getPixel(r.centerX + d, r.centerY));
		// Lower left falls in the 6 to 9 o'clock quarter (blue); upper left in the last quarter
		// (green).
		assertEquals(BLUE, b.getPixel(r.centerX - d, r.centerY + d));
		assertEquals(GREEN, b.getPixel(r.centerX - d, r.centerY - d));
		// The hit packs two ints in a long: low 32 bits are 0, high 32 bits are 1, the blue slice.
		long hit = r.hitTest(r.centerX - d, r.centerY + d, true);
		assertEquals(0, (int) hit);
		assertEquals(1, (int) (hit >> 32));
		// A point 5 pixels beyond the radius hits no slice, giving -1.
		assertEquals(-1, r.findIndexAt(r.centerX + r.radius + 5, r.centerY));
		// Straight below the centre is 90 degrees, so angles grow clockwise on screen from the
		// positive x axis.
		assertEquals(90, r.angleAt(r.centerX, r.centerY + 10), 0.001);
	}

	@Test
	public void aDonutDrawsItsSlicesAroundAnUnpaintedHoleAndTheTooltipPercentIsPositiveForANegativeValue() {
		// Values 60, -20 and 20; the red first slice still covers the right side.
		PieRenderer r = new PieRenderer(pie(ChartType.DONUT, 60, -20, 20));
		Bitmap b = render(r, 300, 300);
		// Three quarters of the radius lies in the ring, while a quarter of the radius lies in the
		// hole, which stays opaque white.
		assertEquals(RED, b.getPixel(r.centerX + r.radius * 3 / 4, r.centerY));
		assertEquals(0xFFFFFFFF, b.getPixel(r.centerX + r.radius / 4, r.centerY));
		assertEquals(0xFFFFFFFF, b.getPixel(r.centerX - r.radius / 4, r.centerY - r.radius / 4));
		// Tooltip shows the label, the signed value and a positive share: 20 over a total of 60 +
		// 20 + 20 = 100 gives 20.0 %.
		assertEquals("C1 : -20 (20.0 %)", r.getTooltipText(1, 0, r.model.getOptions()));
	}

	@Test
	public void aRadarDrawsEachSeriesAsAPolygonOnItsAxes() {
		// Four categories N, E, S, W and one blue series alternating 100 and 50.
		ChartSettings m = new ChartSettings(AxisType.RADAR);
		for (String c : new String[] { "N", "E", "S", "W" })
			m.addCategory(c, 0, RED);
		WDChartSeries s = new WDChartSeries("S", ChartType.RADAR, BLUE);
		s.setValues(100, 50, 100, 50);
		m.addSeries(s);
		RadarRenderer r = new RadarRenderer(m);
		Bitmap b = render(r, 300, 300);
		// getPackedPoint(value, category) packs x in the high 32 bits and y in the low 32 bits.
		long top = r.getPackedPoint(100, 0), right = r.getPackedPoint(50, 1);
		// A -90° (nord) le point est exactement sur l'axe vertical du centre
		assertEquals(r.polarToX(0, Math.toRadians(-90)), (int) (top >> 32));
		// A zero value gives the centre, so the top vertex shares the centre's x.
		assertEquals((int) (r.getPackedPoint(0, 0) >> 32), (int) (top >> 32));
		// Axes 1 and 3 are horizontal: both the east vertex and the west axis share the centre's
		// y.
		assertEquals((int) r.getPackedPoint(0, 1), (int) right);
		assertTrue((int) right == (int) r.getPackedPoint(0, 3));
		// cx and cy are the centre in pixels.
		int cx = (int) (r.getPackedPoint(0, 0) >> 32), cy = (int) r.getPackedPoint(0, 1);
		// Just below right of the centre is inside the polygon, filled with the lightened series
		// colour.
		assertEquals(ColorUtils.lighten(BLUE).getArgb(), b.getPixel(cx + 5, cy + 5));
		// Three pixels below the top vertex hits series 0, read from the low 32 bits.
		assertEquals(0, (int) r.hitTest((int) (top >> 32), (int) top + 3, true));
		// 40 pixels below the centre lies on the south axis, category 2, whose label is S.
		assertEquals(2, r.findCategoryAt(cx, cy + 40));
		assertEquals("S", r.getCategoryLabel(2));
	}
}
