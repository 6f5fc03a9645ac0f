/*
 * Draws one axis of a cartesian chart on a Canvas: its line, a tick at each graduation, the labels
 * and an optional title. A horizontal axis sits on the plot's bottom edge, or on the top edge when
 * secondary. A vertical axis sits on the left edge, or on the right when secondary. Ticks and
 * labels point away from the plot. Graduation count, step, min and the time axis come from the
 * inherited ScaleUtils state, and draw changes the colour, style and font of the paints the caller
 * passes in.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisOrientation;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;
import fr.pcsoft.wdjava.ui.utils.TextBox;
import fr.pcsoft.wdjava.ui.utils.TextDrawer;

/**
 * Axe d'un graphique cartésien : ligne, graduations, étiquettes (catégories, valeurs ou dates) et titre.
 */
class AxisScale extends ScaleUtils {

	AxisScale(CartesianChartRenderer chart) {
		super(chart);
	}

	@Override
	public void draw(Canvas c, ChartOptions opts, TextBox bounds, TextBox plot, int xAxisPos, int yAxisPos, Paint paint,
			TextPaint textPaint) {
		paint.setColor(opts.getAxisColor().getArgb());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DrawDefaults.STROKE_WIDTH);
		opts.getLabelFont().applyTo(textPaint);
		textPaint.setColor(opts.getLabelColor().getArgb());
		// The pixel distance between graduations, used both to centre category labels and to climb
		// the vertical axis.
		int step = getStepSize(getLength(plot));
		int lh = ChartMath.getLineHeight(textPaint);
		int tick = chart.tickLength, gap = chart.tickLength + chart.labelPadding;
		String title = opts.getAxisTitle(axis);
		if (axis.getOrientation() == AxisOrientation.HORIZONTAL) {
			boolean top = axis.isSecondary();
			int y = top ? plot.getTop() : plot.getBottom();
			c.drawLine(plot.getLeft(), y, plot.getRight(), y, paint);
			// Labels sit one tick plus padding outside the line: a full line height higher for a
			// top axis, below it otherwise.
			int ly = top ? y - gap - lh : y + gap;
			if (timeAxis != null) {
				timeAxis.setRowHeight(lh);
				timeAxis.drawLabels(c, plot.getLeft(), ly, graduationCount, step, textPaint, opts, 0);
			}
			for (int i = 0; i < graduationCount; i++) {
				int x = plot.getLeft() + getGraduationOffset(i, getLength(plot));
				c.drawLine(x, y, x, top ? y - tick : y + tick, paint);
				String label = getLabel(i, opts);
				// Centred labels go midway to the next graduation, and null labels are skipped.
				if (label != null)
					TextDrawer.drawText(c, label, centered ? x + step / 2 : x, ly, Paint.Align.CENTER, textPaint);
			}
			if (title != null && !title.isEmpty()) {
				opts.getAxisFont().applyTo(textPaint);
				// At the bottom, the title is lifted by its font height so it stays inside bounds.
				int ty = top ? bounds.getTop() : bounds.getBottom() - ChartMath.getFontHeight(textPaint);
				TextDrawer.drawText(c, title, plot.getCenterX(), ty, Paint.Align.CENTER, textPaint);
			}
		} else {
			boolean right = axis.isSecondary();
			int x = right ? plot.getRight() : plot.getLeft();
			c.drawLine(x, plot.getTop(), x, plot.getBottom(), paint);
			int y = plot.getBottom();
			for (int i = 0; i < graduationCount; i++, y -= step) {
				c.drawLine(x, y, right ? x + tick : x - tick, y, paint);
				// Graduations climb from the plot bottom by one step each, and labels are shifted
				// up by half a line height.
				TextDrawer.drawText(c, getValueLabel(i), right ? x + gap : x - gap, y - lh / 2,
						right ? Paint.Align.LEFT : Paint.Align.RIGHT, textPaint);
			}
			if (title != null && !title.isEmpty()) {
				opts.getAxisFont().applyTo(textPaint);
				int tx = right ? bounds.getRight() - ChartMath.getFontHeight(textPaint) : bounds.getLeft();
				c.save();
				// Rotating -90 degrees around the anchor turns the title vertical, and
				// save/restore keeps the rotation off later drawing.
				c.rotate(-90, tx, plot.getCenterY());
				TextDrawer.drawText(c, title, tx, plot.getCenterY(), Paint.Align.CENTER, textPaint);
				c.restore();
			}
		}
	}

	/** Etiquette de la graduation i d'un axe horizontal (null : aucune). */
	private String getLabel(int i, ChartOptions opts) {
		if (timeAxis != null)
			return timeAxis.formatTick(i, (long) min, opts);
		// With centred labels, the last graduation only closes the final category, so it gets no
		// label.
		if (centered && i == graduationCount - 1)
			return null;
		// For example, min 0, stepValue 2 and i 3 give category 6, which shows as "7" when the
		// model has no label.
		int cat = (int) (min + i * stepValue);
		String label = chart.model.getLabel(cat);
		return label != null ? label : String.valueOf(cat + 1);
	}
}
