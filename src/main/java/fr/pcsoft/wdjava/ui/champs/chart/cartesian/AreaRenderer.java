package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeFactory;
import fr.pcsoft.wdjava.ui.utils.TextBox;

/**
 * Série de type zone.
 *
 */
public class AreaRenderer extends LineRenderer
{
	public AreaRenderer(CartesianChartRenderer parent)
	{
		super(parent);
	}

	@Override
	protected ChartType getChartType()
	{
		return ChartType.AREA;
	}

	/**
	 * Fills between the series curve and the primary Y-axis baseline. The list holds x,y pairs
	 * with a single Integer.MIN_VALUE for each gap, and each gap closes and paints its own shape.
	 */
	@Override
	protected final boolean drawFill(Canvas canvas, WDChartSeries serie, IntList points, ChartOptions options, Path path)
	{
		Paint paint = chart.paint;

		int base_y = chart.getYAxisPos();

		int color = serie.getColor().getArgb();
		boolean smooth_line_enabled = serie.isLineSmoothingEnabled();
		// Couleur de remplissage = version plus claire de la couleur de la série
		int clight = ColorUtils.lighten(color).getArgb();

		paint.setColor(clight);
		paint.setStyle(Paint.Style.FILL);

		// La transparence est gérée par la couleur (à partir du moment où elle est définie)
		int force_alpha = ColorUtils.getAlpha(color) == 0 ? 0 : serie.getAlpha();
		// The chart paint is shared, so the alpha and shader set here are restored below, before
		// the stroke and the points are drawn.
		int previous_alpha = paint.getAlpha();
		boolean force = previous_alpha != force_alpha;
		if (force)
			paint.setAlpha(force_alpha);

		// Reset the carried control point so the first curve does not reuse another series'
		// tangent.
		if (smooth_line_enabled)
			lastControlY = lastControlX = -2147483648f;

		// Remplissage en dégradé (angle de 90 ou 0 selon le mode)
		int grd = options.getGradientMode();
		IWDDegrade degrade = null;
		if (grd == ChartOptions.GRADIENT_VERTICAL
				|| grd == ChartOptions.GRADIENT_HORIZONTAL)
		{
			degrade = WDDegradeFactory.create(new int[] { color, clight}, grd == ChartOptions.GRADIENT_VERTICAL ? 90 : 0, null);
			TextBox bext = chart.chartBounds;
			// The shader spans the whole chart bounds, so all gap-separated shapes share one
			// continuous gradient.
			paint.setShader(degrade.createShader(bext.getX(), bext.getY(), bext.getWidth(), bext.getHeight()));
		}

		int firstX = points.get(0);
		int x = firstX, y = 0;
		float firstY = base_y;

		// On démarre le chemin sur l'axe #0 (bas)
		float lastX = firstX != Integer.MIN_VALUE ? firstX : chart.getXAxisPos();
		path.moveTo(lastX, firstY);

		int size = points.size();
		for(int i=0;i<size;)
		{
			x = points.get(i);
			if(x == Integer.MIN_VALUE)
			{
				// Only when a point precedes the marker; i-2 is that point's x.
				if(i>=2)
				{
					lastX = points.get(i - 2);
					// Ferme la forme entre le dernier point avant l'interruption et l'axe #0 (bas)
					path.lineTo(lastX, firstY);
					path.close();
				}

				canvas.drawPath(path, paint);
				path.rewind();

				// The marker is a single element; reopen on the baseline under the next point's x.
				if( i+1<size)
					path.moveTo(points.get(i+1), firstY);
				i++;
			}
			else
			{
				i++;
				y = points.get(i);

				// Trace la ligne ...
				if (smooth_line_enabled && i>1 && points.get(i-2) != Integer.MIN_VALUE)
				{
					// Curves only when the element before this y is not a gap marker, i.e. the
					// point continues a shape. The look-ahead is the next point, or this point
					// itself at the end or before a gap.
					int x1, y1;
					if(i<points.size()-1 && points.get(i+1) != Integer.MIN_VALUE)
					{
						x1 = points.get(i+1);
						y1 = points.get(i+2);
					}
					else
					{
						x1 = x;
						y1 = y;
					}

					int x2 = points.get(i-3);
					int y2 = points.get(i-2);
					addSmoothSegment(path, x2, y2, x, y, x1, y1);
				}
				else
					path.lineTo(x, y);
				i++;
			}
		}
		// Ferme la forme entre le dernier point et l'axe #0 (bas)
		path.lineTo(x, firstY);
		path.close();

		// ... puis on l'applique sur la grille => fait une ligne entre les différents points
		// sérialisés dans l'objet "Path".
		canvas.drawPath(path, paint);

		if (force)
			paint.setAlpha(previous_alpha);
		if (degrade != null)
			paint.setShader(null);

		return true;
	}
}
