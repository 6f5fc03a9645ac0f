package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartStyle;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.Axis;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.DataSampler;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;
import fr.pcsoft.wdjava.ui.utils.TextBox;

/**
 * Série de type ligne.
 *
 */
public class LineRenderer extends SeriesRenderer
{
	// Dernier point de contrôle du lissage (-2147483648f : aucun)
	protected float lastControlX = -2147483648f;
	/**
	 * -2147483648f means no carried control point; addSmoothSegment then starts the curve from the
	 * previous point itself.
	 */
	protected float lastControlY = -2147483648f;

	public LineRenderer(CartesianChartRenderer parent)
	{
		super(parent);
	}

	/**
	 * Builds x,y pairs plus single Integer.MIN_VALUE gap markers, with one category per pair or
	 * marker. It then draws the fill, line and points in that order.
	 */
	@Override
	public void drawSeries(Canvas canvas, int index, ChartOptions options)
	{
		ChartSettings settings = chart.model;
		Axis axisX = settings.getAxis(AxisType.X);

		WDChartSeries serie = settings.getSeries(index,false);
		int valueCount = serie.getNbValues();
		int count = chart.clampSlotCount(valueCount, axisX);
		if (count == 0)
			return;

		// Série affichée sur axe secondaire ?
		boolean is_secondary_axis = serie.isOnSecondaryAxis();
		// Ascension dimension Y de la série
		double ascension = chart.getAxisMin(is_secondary_axis);

		// On détermine l'index de la donnée de départ dans la série
		int startindex = chart.getCategoryIndex(axisX);
		// Détermine combien de points tiennent dans la zone de dessin courante (en fonction des dimensions du chart)
		int space = chart.getPlotArea().getWidth();

		// On récupère l'espace que prend un point pour l'affichage
		int point_dimension = serie.getPointSize(startindex, options.getPointScale());
		// One point per point size plus line thickness: width 600, size 4 and thickness 2 give
		// 100.
		int max_points = (int)Math.ceil((double) space / (point_dimension + serie.getLineThickness()));

		// Est-ce qu'on se trouve dans la situation où il faut rééchantillonner les données à afficher ?
		DataSampler sampler;
		// Resample only for default drawing (no draw flags). The sampler is cached on the series
		// and dropped otherwise, so a stale sampling is not reused.
		if (count > max_points && options.getDrawFlags() == 0)
		{
			sampler = serie.getDataSampler();
			if (sampler == null)
			{
				sampler = new LineDataSampler(this, index, serie, is_secondary_axis);
				serie.setDataSampler(sampler);
			}
			sampler.sample(startindex, startindex + count - 1, max_points);
			count = max_points;
		}
		else
		{
			sampler = null;
			serie.setDataSampler(null);
		}

		// On constitue la liste des points de la série qui doivent être affichés
		int d;
		double y;
		IntList points = new IntList(count * 2);
		IntList categories = new IntList(count);
		// Without a sampler, source indices run consecutively from startindex; with one, each next
		// index is the sampler's entry i+1.
		for (int i = 0, j = startindex; i < count; i++, j = sampler != null ? sampler.getIndex(i + 1) : j + 1)
		{
			if (j < 0)
				continue;
			if (j >= valueCount)
				break;

			// On récupère la valeur associée au point sur la série
			y = serie.getValueAtWithNull(j);
			// On teste si la donnée considérée est le NULL
			if (y == Double.NEGATIVE_INFINITY)
			{
				d = options.getNullMode();

				// Gestion du cas où le type de visualisation du NULL dans le graphique est "discontinu"
				if (d == ChartOptions.NULL_GAP)
				{
					// No marker goes before the first stored point or for the last slot, so the
					// list never starts with one; consecutive nulls can still give consecutive
					// markers.
					if (points.size() > 0 && i < count -1)
					{
						categories.add(j);
						// On stocke un marqueur d'interruption dans la liste des points
						points.add(Integer.MIN_VALUE);
					}
					continue;
				}
				// NULL ignoré
				if (d == ChartOptions.NULL_IGNORED)
					continue;
				// NULL affiché comme zéro
				y = 0;
			}
			else
			{
				// gestion de la transition d'affichage
				if (chart.getAnimationProgress() < 1)
					y = ChartMath.interpolate(serie.getPreviousValueAt(j), y, chart.getAnimationProgress());
			}

			// x is in the high 32 bits and y in the low 32 bits.
			long point = computePoint(y, ascension, index, j, is_secondary_axis);
			d = (int)(point >> 32);
			points.add(d);
			points.add((int)point);
			categories.add(j);
		}

		if (points.size() >= 2)
		{
			Path path = new Path();

			// A drawn fill leaves a closed path behind, so it is cleared before the stroke.
			if(drawFill(canvas, serie, points, options, path))
				path.reset();

			drawLineSeries(canvas, serie, points, path);

			path.reset();

			chart.drawPoints(canvas, serie, categories, points, options, path);
		}
	}

	@Override
	public boolean supportsOptions(ChartOptions options)
	{
		return true;
	}

	@Override
	protected ChartType getChartType()
	{
		return ChartType.LINE;
	}

	/**
	 * Packs x into the high 32 bits and y, masked, into the low 32 bits, so a negative y survives.
	 * For example, axis at 400, value 10, minimum 0 and scale 5 give y = 400 - 50 = 350.
	 */
	@Override
	protected final long computePoint(double y, double ascension, int index, int j, boolean is_secondary_axis)
	{
		j = chart.getCategoryX(j);

		int x;
		ScaleUtils axisX = chart.getAxisByType(AxisType.X);
		// On a centred axis the point moves by half a category step; findCategoryAt removes the
		// same shift.
		if (axisX.isCentered())
		{
			// Le point est placé au milieu de sa catégorie
			x = j + (axisX.isCentered() ? axisX.getStepSize(axisX.getLength(chart.getPlotArea())) / 2 : 0);
		}
		else
			x = j;

		double y_scale = is_secondary_axis ? chart.getY2Scale() : chart.getYScale();
		// On calcule la position du point de la série sur l'écran. L'origine et l'échelle dépendent de l'axe Y
		// utilisé (primaire ou secondaire)
		return ((is_secondary_axis ? chart.getY2AxisPos() : chart.getYAxisPos()) - (int)Math.ceil((y - ascension) * y_scale) & 0xFFFFFFFFL) | (long)x << 32;
	}

	/**
	 * Returns the category in the high half and the global series index in the low half; -1 in the
	 * low half means no series within tolerance.
	 */
	@Override
	public long findNearestPoint(int pixx, int pixy, boolean getserie)
	{
		int p = -1;
		int i = findCategoryAt(pixx, pixy);
		if (i >= 0)
		{
			ChartSettings settings = chart.model;
			int count = settings.getSeriesCountOfType(getChartType());
			double d  = Double.MAX_VALUE, t;
			int nearestserie = -1;
			for(int si=0;si<count;si++)
			{
				WDChartSeries s = settings.getSeriesOfType(si, getChartType(),false);
				if(i < s.getNbValues())
				{
					boolean is_secondary_axis = s.isOnSecondaryAxis();
					long pt = computePoint(s.getValueAt(i), chart.getAxisMin(is_secondary_axis), si, i, is_secondary_axis);
					t = Math.sqrt( Math.pow((int)(pt>>32) - pixx, 2) + Math.pow((int)pt - pixy, 2));
					if(t < d)
					{
						d = t;
						nearestserie = si;
					}
				}
			}

			if(nearestserie>=0)
			{
				// Convertit l'indice de la série dans son type en indice global
				p = settings.getSeriesIndex(nearestserie, getChartType());
				if(getserie)
				{
					// Si distance euclidienne entre la souris et le point est trop grande => aucune série
					WDChartSeries serie = chart.model.getSeries(p,false);
					ScaleUtils aY2 = chart.getAxisByType(serie.isOnSecondaryAxis() ? AxisType.Y2 : AxisType.Y);
					ScaleUtils aX = chart.getAxisByType(AxisType.X);
					int xsize = aX.getStepSize(aX.getLength(chart.getPlotArea()));
					int ysize = aY2.getStepSize(aY2.getLength(chart.getPlotArea()));
					// Tolerance is the larger of the touch tolerance and half the smaller of the X
					// and Y steps.
					if(d> Math.max(DrawDefaults.TOUCH_TOLERANCE, Math.min(xsize , ysize)/2))
						p = -1;
				}
			}
		}

		// Masking stops p = -1 from setting the high bits, so casting the result to int gives p
		// back.
		return (0xFFFFFFFFL & p) | (long)i << 32;
	}

	@Override
	public int findSeriesAt(int pixelx, int pixely)
	{
		return (int)findNearestPoint(pixelx, pixely, true);
	}

	@Override
	public int findCategoryAt(int coordx, int coordy)
	{
		// Coordonnée en dehors de la zone de tracé
		if(coordx < chart.getPlotArea().getLeft())
			return -1;

		ScaleUtils axisX = chart.getAxisByType(AxisType.X);

		// Undo the half-step centring of computePoint, then round to the nearest category.
		int x = axisX.isCentered() ? coordx - axisX.getStepSize(axisX.getLength(chart.getPlotArea())) / 2 : coordx;
		return (int)Math.round(chart.xToValue(x, true));
	}

	@Override
	public boolean placeCrosshair(TextBox textbox, int indexserievalue, int indexserie, ChartOptions options)
	{
		// On récupère la série sur laquelle consulter les valeurs et afficher la valeur
		WDChartSeries serie = chart.model.getSeries(indexserie,false);
		double value = serie.getValueAtWithNull(indexserievalue);
		// A NULL value is labelled only when it is shown as zero; otherwise no label is placed.
		if (value == Double.NEGATIVE_INFINITY)
		{
			// NULL affiché comme zéro
			if (options.getNullMode() != ChartOptions.NULL_AS_ZERO)
				return false;
			value = 0;
		}

		boolean is_secondary_axis = serie.isOnSecondaryAxis();
		long pointvalue = computePoint(value, chart.getAxisMin(is_secondary_axis), indexserie, indexserievalue, is_secondary_axis);
		int x = (int)(pointvalue >> 32);
		int y = (int)pointvalue;

		ChartStyle style = chart.getChartStyle(options);

		// In multiple-crosshair mode labels share the row of the textbox's current Y; otherwise
		// the label sits above the point. Both then rise by the label height.
		y = style == ChartStyle.MULTIPLE_CROSSHAIRS ? textbox.getY() - ChartConstants.LABEL_MARGIN : y - ChartConstants.LABEL_MARGIN;
		y -= textbox.getHeight();

		// * mode simple => texte centré par rapport au point sur la série
		// * mode multiple => texte collé à gauche (déplacé à droite si hors chart)
		if (style == ChartStyle.SIMPLE)
			x -= textbox.getWidth()/2;
		else
		{
			int left = x - textbox.getWidth() - ChartConstants.LABEL_MARGIN;
			x = left <= chart.chartBounds.getX() ? x + ChartConstants.LABEL_MARGIN : left;
		}
		textbox.setTopLeft(x, y, true);

		return true;
	}

	private final void drawLineSeries(Canvas canvas, WDChartSeries serie, IntList points, Path path)
	{
		Paint paint = chart.paint;
		int color = serie.getColor().getArgb();
		boolean smooth_line_enabled = serie.isLineSmoothingEnabled();

		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(serie.getLineThickness());

		// La transparence est gérée par la couleur (à partir du moment où elle est définie)
		int force_alpha = getChartType() == ChartType.AREA ? 255 : serie.getAlpha();
		// An area outline stays opaque (255) because its transparency applies to the fill; a fully
		// transparent series colour still forces 0.
		if(ColorUtils.getAlpha(color) ==0)
			force_alpha = 0;

		int previous_alpha = paint.getAlpha();
		boolean force = previous_alpha != force_alpha;
		if (force)
			paint.setAlpha(force_alpha);

		// drawFill may have left a control point behind, so it is reset.
		if (smooth_line_enabled)
			lastControlY = lastControlX = -2147483648f;

		// This may install a path effect on the shared paint; it is cleared at the end.
		chart.applyLineStyle(serie);
		// On déplace le crayon sur les coordonnées (x,y) initiales
		path.moveTo(points.get(0), points.get(1));

		int size = points.size();
		for(int i=2;i<size;)
		{
			int x = points.get(i);
			if(x == Integer.MIN_VALUE)
			{
				canvas.drawPath(path, paint);
				path.rewind();
				// Saute tous les marqueurs d'interruption suivants
				for(;i+1<size && points.get(i+1)== Integer.MIN_VALUE; i++)
					;

				// After the markers, move to the next pair if there is one and step past it;
				// otherwise the loop ends on the marker.
				if( i+2<size)
				{
					path.moveTo(points.get(i+1), points.get(i+2));
					i += 2;
				}
				i++;
			}
			else
			{
				i++;
				int y = points.get(i);

				// Trace la ligne ...
				if (smooth_line_enabled)
				{
					int x1, y1;
					// Look-ahead point, or the current point at the end or before a gap.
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
		// ... puis on l'applique sur la grille => fait une ligne entre les différents points
		// sérialisés dans l'objet "Path".
		canvas.drawPath(path, paint);

		if (force)
			paint.setAlpha(previous_alpha);
		// Au cas où ...
		if (paint.getPathEffect() != null)
			paint.setPathEffect(null);
	}

	/**
	 * Ajoute au chemin une courbe lissée jusqu'au point (x1,y1), à partir du point précédent (x0,y0)
	 * et en tenant compte du point suivant (x2,y2).
	 */
	protected void addSmoothSegment(Path path, int x0, int y0, int x1, int y1, int x2, int y2)
	{
		// Each control x lies 1/3.5 of the way from x1 toward its neighbour: x0=0, x1=35 and x2=70
		// give cx1=25 and cx2=45.
		float fx1 = x1;
		float wx = fx1 * 2.5F;
		float fx0 = x0;
		float cx1 = (wx + fx0) / 3.5F;
		float fy1 = y1;
		float wy = 2.5F * fy1;
		float fy0 = y0;
		float cy1 = (wy + fy0) / 3.5F;
		float cx2 = (wx + x2) / 3.5F;
		float fy2 = y2;
		float cy2 = (wy + fy2) / 3.5F;
		// The shift moves both control points so the line through them passes through (x1, y1),
		// keeping the direction continuous there.
		float shift = (cy2 - cy1) * (cx2 - fx1) / (cx2 - cx1) + fy1 - cy2;
		float inY = cy1 + shift;
		float outY = cy2 + shift;

		// Le point de contrôle ne doit pas dépasser les points voisins
		if (inY > fy0 && inY > fy1)
		{
			inY = Math.max(y0, y1);
			// Mirroring around y1 keeps the incoming and outgoing control heights symmetric after
			// clamping.
			outY = y1 * 2 - inY;
		}
		else if (inY < fy0 && inY < fy1)
		{
			inY = Math.min(y0, y1);
			outY = y1 * 2 - inY;
		}
		if (outY > fy2 && outY > fy1)
		{
			outY = Math.max(y2, y1);
			inY = y1 * 2 - outY;
		}
		else if (outY < fy2 && outY < fy1)
		{
			outY = Math.min(y2, y1);
			inY = y1 * 2 - outY;
		}

		// The curve starts from the previous segment's outgoing control, so calls must follow path
		// order within one series.
		float startX = lastControlX != -2147483648f ? lastControlX : fx0;
		float startY = lastControlY == -2147483648f ? fy0 : lastControlY;
		path.cubicTo(startX, startY, cx1 == -2147483648f ? fx1 : cx1,
				inY != -2147483648f ? inY : fy1, fx1, fy1);
		lastControlX = cx2;
		lastControlY = outY;
	}

	/**
	 * Dessin du remplissage de la série (uniquement pour le type &quot;Zone&quot;).
	 * 
	 * @param canvas Canvas du graphique
	 * @param serie La série (seuls les attributs d'affichage sont utilisés)
	 * @param points Les points qui ont été calculés pour le dessin de la série
	 * @param options Options de l'élément graphique en cours d'affichage
	 * @return true si il a été dessiné
	 */
	protected boolean drawFill(Canvas canvas, WDChartSeries serie, IntList points, ChartOptions options, Path path)
	{
		return false;
	}
}
