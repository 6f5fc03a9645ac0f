/*
 * Checks the date axis scale: nextUnitStart rounds a time up to the start of the next hour, day,
 * month or year, and configure picks a unit, a whole-day step and tick labels from the range and
 * pixel scale. The second test then renders a line chart on a date X axis and checks that each
 * grid line and tick lands at the pixel of its date.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.Axis;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.utils.TextBox;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeAxisScaleTest {

	/**
	 * Local time in milliseconds with a 1-based month; GregorianCalendar counts months from 0,
	 * hence m - 1.
	 */
	private static long at(int y, int m, int d, int h, int mi) {
		return new GregorianCalendar(y, m - 1, d, h, mi).getTimeInMillis();
	}

	@Test
	public void theNextDayOrMonthStartsAtMidnightEvenFromAnAfternoon() {
		TimeAxisScale t = new TimeAxisScale();
		// From 15:30 on 15 March, day, month and year round up to midnight of the next boundary,
		// and the hour rounds up to 16:00.
		long pm = at(2024, 3, 15, 15, 30);
		assertEquals(at(2024, 3, 16, 0, 0), t.nextUnitStart(pm, TimeUnit.DAY_OF_MONTH));
		assertEquals(at(2024, 4, 1, 0, 0), t.nextUnitStart(pm, TimeUnit.MONTH));
		assertEquals(at(2025, 1, 1, 0, 0), t.nextUnitStart(pm, TimeUnit.YEAR));
		assertEquals(at(2024, 3, 15, 16, 0), t.nextUnitStart(pm, TimeUnit.HOUR));
	}

	@Test
	public void aDateAxisPicksItsUnitStepTicksAndLabelsAndIsDrawnUnderTheChart() {
		ChartSettings m = new ChartSettings(AxisType.X, AxisType.Y);
		WDChartSeries s = new WDChartSeries("S", ChartType.LINE, 0xFFFF0000);
		double[] v = new double[10];
		// Ten categories three days apart at 15:00, from 1 to 28 March, with values 0 to 9.
		for (int i = 0; i < 10; i++) {
			m.addCategory(null, at(2024, 3, 1 + i * 3, 15, 0), 0);
			v[i] = i;
		}
		s.setValues(v);
		m.addSeries(s);
		Axis x = m.getAxis(AxisType.X);
		x.setDateKind(DateKind.DATETIME, TimeUnit.DAY_OF_MONTH);
		m.getOptions().setLabelLineCount(2);
		TimeAxisScale t = new TimeAxisScale();
		TextPaint p = new TextPaint();
		p.setTextSize(12);
		double min = at(2024, 3, 1, 15, 0), max = at(2024, 3, 28, 15, 0);
		// 600 divided by the range gives pixels per millisecond for a 600-pixel axis.
		t.configure(x, min, max, 600 / (max - min), 0, p, m.getOptions());
		assertEquals(TimeUnit.DAY_OF_MONTH, t.getUnit());
		assertEquals(2, t.getLabelCount());
		// The step is a whole number of days of 86 400 000 ms.
		assertTrue(t.getStepMillis() >= 86400000d && t.getStepMillis() % 86400000d == 0);
		// Premier repère : le premier minuit après le minimum
		assertEquals("02", t.formatTick(1, 0, m.getOptions()));
		assertTrue(!t.isRegular());

		CartesianChartRenderer r = new CartesianChartRenderer(m);
		Bitmap b = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
		r.render(new Canvas(b), 500, 300, -1, -1);
		assertTrue(r.getAxisByType(AxisType.X).getTimeAxis() != null);
		// The X axis starts at the first category's date.
		assertEquals(r.getXAxisPos(), r.getCategoryX(0));
		// Chaque ligne de la grille et chaque repère sont à l'abscisse de leur date : le 2 mars à 0 h, puis un pas chacun
		ScaleUtils a = r.getAxisByType(AxisType.X);
		// From graduation 1 on, the expected x is midnight on 2 March plus (i - 1) steps; a
		// non-zero pixel within one pixel either side, one row below the top and one row below the
		// bottom of the plot area, shows the line or tick there.
		TextBox plot = r.getPlotArea();
		for (int i = 1; i < a.getGraduationCount(); i++) {
			int px = r.valueToXPixel(at(2024, 3, 2, 0, 0) + (i - 1) * a.getTimeAxis().getStepMillis());
			for (int y : new int[] { plot.getTop() + 1, plot.getBottom() + 1 })
				assertTrue(i + " at " + px, b.getPixel(px - 1, y) != 0 || b.getPixel(px, y) != 0 || b.getPixel(px + 1, y) != 0);
		}
	}
}
