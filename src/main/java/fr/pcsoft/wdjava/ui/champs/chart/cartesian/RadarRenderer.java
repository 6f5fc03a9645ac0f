package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.IntList;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.ChartStyle;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.Axis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;
import fr.pcsoft.wdjava.ui.utils.TextBox;
import fr.pcsoft.wdjava.ui.utils.TextDrawer;

/**
 * Rendu de graphique Radar
 *
 */
public class RadarRenderer
	extends ChartRenderer
{
	
	// Angle initial (en degrés)
	private static final double START_ANGLE = -90;
	
	/**
	 * Espacement angulaire (en degrés) entre chaque axe de valeur
	 */
	private double angleStep = 0d;
	/**
	 * Rayon du graphique (en pixels)
	 */
	private int radius = 0;
	/**
	 * Abscisse du centre du graphique
	 */
	private int centerX = 0;
	/**
	 * Ordonnée du centre du graphique
	 */
	private int centerY = 0;
	/**
	 * Nombre de catégories
	 */
	private int categoryCount = 0;
	/**
	 * Valeur minimale de l'axe radar
	 */
	private double minValue = 0d;
	/**
	 * Valeur maximale de l'axe radar
	 */
	private double maxValue = 0d;
	/**
	 * Index de l'étape minimale
	 */
	private int minStep = 0;
	/**
	 * Index de l'étape maximale
	 */
	private int maxStep = 0;
	/**
	 * Ecart (en unités) entre chaque étape
	 */
	private double stepValue = 0d;
	/**
	 * Echelle de la coordonnée radiale
	 */
	protected double scale = 0d;
	/**
	 * Boites englobantes des étiquettes de catégories
	 */
	private Rect []labelBounds = null;

	/**
	 * Index de la première catégorie tracée
	 */
	private int startIndex = 0;
	

	/**
	 * Calcule les différents dimensions du graphique polaire.
	 * 
	 * <p>
	 * Les valeurs seront stockées dans les propriétés suivantes :
	 *  <ul>
	 *   <li><b>categoryCount :</b> Nombre de catégories</li>
	 *   <li><b>minValue et maxValue :</b> Valeurs minimales et maximales</li>
	 *   <li><b>angleStep :</b> Différence angulaire entre le rendu de chaque catégorie</li>
	 *   <li><b>minStep et maxStep :</b> entiers correspondant aux index minimal et maximal de l'échelle de la coordonnée radiale</li>
	 *   <li><b>labelBounds :</b> Dimensions des différentes étiquettes de catégories du graphique</li>
	 *   <li><b>radius :</b> Rayon du graphique</li>
	 *   <li><b>scale :</b> Echelle de la coordonnée radiale</li>
	 * </ul>
	 * </p>
	 * 
	 * @return le graphique peut être généré si égal à <i>true</i>
	 */
	protected boolean computeLayout(ChartOptions pOptions)
	{
		boolean bComputed = true;
		
		Axis oRadarAxis = model.getAxis(AxisType.RADAR);

		centerX = plotArea.getCenterX();
		centerY = plotArea.getCenterY();
		
		radius = Math.min(plotArea.getWidth() / 2, plotArea.getHeight() / 2);

		categoryCount = model.getCategoryCount();
		// Au-delà de 360 catégories, rien n'est tracé
		if (categoryCount <= 0 || categoryCount > 360) {
			bComputed = false;
		}
		else {
			angleStep = 360d / categoryCount;
			
			// Taking the minimum with 0 keeps zero inside the range.
			minValue = Math.min(0, oRadarAxis.getMinValue());
			maxValue = oRadarAxis.getMaxValue();
			if(maxValue-minValue ==0) {
				bComputed = false;
			}
			else {
				// -2E09 : borne non définie
				if(pOptions.getMinValue() != -2E09) {
					// on ajuste
					minValue = Math.min(minValue, pOptions.getMinValue());
				}
				if(pOptions.getMaxValue() != -2E09) {
					// on ajuste
					maxValue = Math.max(maxValue, pOptions.getMaxValue());
				}
				
				stepValue = ScaleUtils.computeStep(radius/(maxValue - minValue), minStepSpacing, !oRadarAxis.isManualScale(pOptions));
				
				// Index de l'étape minimale
				minStep = (int) Math.floor(minValue / stepValue);
				// Index de l'étape maximale
				maxStep = (int) Math.ceil(maxValue / stepValue);
				
				// On force les minimum et maximum de façon à être sur une étape
				minValue = minStep * stepValue;
				// Example: 0..87 with step 20 gives minStep 0 and maxStep 5, so maxValue becomes
				// 100.
				maxValue = maxStep * stepValue;

	            // Negative start indices are skipped point by point in drawSeries.
	            startIndex = (int) Math.floor(oRadarAxis.getStartPosition());

		        if(pOptions.isLabelVisible()) {
					Rect dim;
					int nSize = model.getLabelCount();
					int last = nSize-1;
					if (labelBounds == null) {
						labelBounds = new Rect[nSize];
					}
					else {
						labelBounds = ArrayUtils.resize(labelBounds, nSize, false);
					}

					pOptions.getLabelFont().applyTo(paint);
					int labelHeight = (int) Math.ceil(ChartMath.getTextHeight(paint));
					String oLabel;
					for(int i=0;i<=last;i++) {
						// Evaluation des dimensions
						double angle = getAngle(i);
						
						oLabel = model.getLabel(i);
						if(!TextUtils2.isEmpty(oLabel)) {
							int labelWidth = (int) Math.ceil(paint.measureText(oLabel));
							int length = radius;
							
							// On réduit le radius avant le calcul du scale si besoin
							// La limite est fixée à 1%
							if(Math.abs(Math.cos(angle)) > 0.01) {
								// The radius is capped so the axis end plus the label fits in half
								// the width. Example: half-width 200, label 60, margin 10 and
								// |cos| 1 give at most 130.
								length = (int) Math.ceil( ((plotArea.getWidth()/2) - labelWidth - LABEL_MARGIN) / Math.abs(Math.cos(angle)));
							}
							if(Math.abs(Math.sin(angle)) > 0.01) {
								length = Math.min(length, (int) Math.ceil( ((plotArea.getHeight()/2) - labelHeight - LABEL_MARGIN) / Math.abs(Math.sin(angle))));
							}

							if(length<radius) {
								radius = length;
							}

							dim = labelBounds[i];
							if(dim == null) {
								dim = new Rect();
								labelBounds[i] = dim;
							}
							// Each box is reset to the origin on every layout, because drawLabels
							// offsets these same Rect objects in place.
							dim.set(0, 0,labelWidth,labelHeight);
						}
					}
				}
				// The scale is computed after any label-driven shrinking, so it uses the final
				// radius. stepValue was chosen with the radius before shrinking.
				scale = radius / (maxValue - minValue);
			}
		}
		
		return bComputed;
	}

	@Override
	protected ChartStyle getChartStyle(ChartOptions pOptions)
	{
		return ChartStyle.SIMPLE;
	}

	@Override
	protected int getSeriesCount() {
		return model.getSeriesCount();
	}

	@Override
	protected ColorValue getSeriesColor(int pSerieIndex) {
		return model.getSeries(pSerieIndex,false).getColor();
	}

	public void drawSeries( Canvas pCanvas, int pSerieIndex, ChartOptions pOptions)
	{
		WDChartSeries oSerie = model.getSeries(pSerieIndex,false);
		int nValueCount = oSerie.getNbValues();
		if(nValueCount == 0) {
			return;
		}
		int nSerieColor = oSerie.getColor().getArgb();
		
		// compute fill color
		int fillColor = ColorUtils.lighten(nSerieColor).getArgb();

		int shadingMode = pOptions.getGradientMode(); 
		// radial gradient config 
		RadialGradient oShader = null;
		// Both gradient modes produce the same radial gradient, light at the centre and the series
		// colour at the rim.
		if(shadingMode == ChartOptions.GRADIENT_VERTICAL || shadingMode == ChartOptions.GRADIENT_HORIZONTAL) {
			oShader = new RadialGradient(
					centerX, 
					centerY, 
					radius, 
					new int[]{fillColor,nSerieColor}, 
					null, 
					Shader.TileMode.CLAMP
			);
			paint.setShader(oShader);
		}

		IntList points = new IntList(2 * nValueCount);
		IntList index = new IntList(nValueCount);

		double fValue;

		int i = startIndex;
		while(i<categoryCount)
		{
			if(i>=0)
			{
				// Valeur invalide => vide
				if(i>=nValueCount)
				{
					break;
				}
				// NEGATIVE_INFINITY marks a null value. It is drawn at minValue, which is the
				// centre.
				if( (fValue = oSerie.getValueAtWithNull(i)) == Double.NEGATIVE_INFINITY)
				{
					fValue = minValue;
				}
				else if(getAnimationProgress()<1)
				{
					fValue = ChartMath.interpolate(oSerie.getPreviousValueAt(i), fValue, getAnimationProgress());
				}
				
				long pt = getPackedPoint(fValue, i);
				
				points.add((int) (pt >> 32));
				points.add((int) pt);
				index.add(i);
			}
			i++;
		}
		
		int nPointCount = points.size();
		// Each vertex adds two ints, so this returns only when no vertex was collected.
		if (nPointCount < 2) {
			// On ne peut pas faire une série d'un seul point
			return;
		}
		
		Path p = new Path();
		p.moveTo(points.get(0), points.get(1));
		for(i =2;i<nPointCount;i+=2) {
			p.lineTo(points.get(i), points.get(i+1));
		}
		p.close();

		int nAlpha;
		
		// draw polygon fill
		// ---------------------
		
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);

		nAlpha = oSerie.getAlpha();
		// i now holds the paint's original alpha so it can be restored after both drawPaths.
		i = paint.getAlpha();
		if(ColorUtils.getAlpha(nSerieColor)==0) {
			nAlpha = 0;
		}
		if(nAlpha != i) {
			paint.setAlpha(nAlpha);
		}

		pCanvas.drawPath(p, paint);

		// The shader is cleared before the outline so the stroke uses the flat series colour.
		if(oShader!=null) {
			paint.setShader(null);
		}

		// draw polygon outline 
		// ---------------------
		
		applyLineStyle(oSerie);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(nSerieColor);
		if(nAlpha != i) {
			paint.setAlpha(nAlpha);
		}
		paint.setStrokeWidth( oSerie.getLineThickness());

		pCanvas.drawPath(p, paint);
		if (i != nAlpha) {
			// We need to restore the alpha value if changed!!!
			paint.setAlpha(i);
		}
		if(paint.getPathEffect() != null) {
			paint.setPathEffect(null);
		}
		// The path is emptied and handed to drawPoints for reuse.
		p.reset();
		
		drawPoints(pCanvas,oSerie,index, points, pOptions, p);
	}
	
	private final void drawLabels(Canvas pCanvas, ChartOptions pOptions)
	{
		//Affiche des axes
		boolean bShowLabels = pOptions.isLabelVisible();

		pOptions.getLabelFont().applyTo(paint);
		int labelHeight = ChartMath.getTextHeight(paint);
		
		boolean bHidden = !pOptions.isGridVisible();
		
		double angle;
		int x;
		int y;
		int gx;
		int gy;
		int tx;
		int ty;
		
		ColorValue lineColor = pOptions.getAxisColor();

		paint.setColor(lineColor.getArgb());
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(DrawDefaults.STROKE_WIDTH);
		
		Rect labelDim;
		Rect previousDim = null;
		int labelY;
		
		for(int i=0;i<categoryCount;i++) {
			// Dessin des axes
			angle = getAngle(i);
			
			x = polarToX(maxStep*stepValue,angle);
			y = polarToY(maxStep*stepValue,angle);
			pCanvas.drawLine(centerX, centerY, x, y, paint);

			for(int j=minStep+1;j<=maxStep;j++) {
				gx = polarToX(j*stepValue,angle);
				gy = polarToY(j*stepValue,angle);
				tx = (int) (gx + tickLength*Math.cos(angle+Math.PI/2));
				ty = (int) (gy + tickLength*Math.sin(angle+Math.PI/2));
				
				// Dessin des graduations
				if(bHidden) {
					pCanvas.drawLine(gx, gy, tx, ty, paint);
				}
				// Value labels are drawn only along the first axis. The top one moves down half a
				// line when a category label sits there.
				if(i==0) {
					labelY = ty-labelHeight/2;
					if(bShowLabels && j==maxStep && !TextUtils2.isEmpty(model.getLabel(i))) {
						labelY += labelHeight/2;
					}
					TextDrawer.drawText(pCanvas, ChartMath.formatNumber(j*stepValue, null, true), tx, labelY, Paint.Align.LEFT, paint);
				}
			}
			
			if(bShowLabels) {

				String oLabel = model.getLabel(i);
				if(!TextUtils2.isEmpty(oLabel)) {
					
					labelDim = labelBounds[i];

					// The label is anchored on the side away from the centre.
					if(x<centerX) {
						x -= labelDim.width();
					}

					if(y<centerY) {
						y -= labelDim.height();
					}
					// This moves the stored Rect. computeLayout puts it back at the origin before
					// the next draw.
					labelDim.offset(x, y);
	
					// On ne dessine pas l'étiquette si elle chevauche la précédente
					if(previousDim == null || !Rect.intersects(labelDim, previousDim)) {
						TextDrawer.drawText(pCanvas,oLabel,x,y,Paint.Align.LEFT,paint);
					}
					
					// Overlap is checked only against the previous non-empty label, whether or not
					// that label was drawn.
					previousDim = labelDim;
				}
			}
		}
	}
	
	@Override
	protected void draw( Canvas pCanvas, ChartOptions pOptions)
	{
		if(!computeLayout(pOptions)) {
			// on ne peut rien tracer
			return;
		}
		
		int nSeriesCount = model.getSeriesCount();

		for(int i=0;i<nSeriesCount;i++) {
			drawSeries(pCanvas,i,pOptions);
		}
		
		// The grid and labels are drawn after the series so they stay on top of the filled
		// polygons.
		drawGrid(pCanvas, pOptions);

		drawLabels(pCanvas,pOptions);
	}
	
	private final void drawGrid( Canvas pCanvas, ChartOptions pOptions)
	{
		if(!pOptions.isGridVisible())
		{
			return;
		}

		// grid as polygon
		
		paint.setColor(pOptions.getGridColor().getArgb());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DrawDefaults.STROKE_WIDTH);

		Path p = new Path();

		double fAngle;
		int x;
		int y;
		// Rings start above minStep because the minStep ring has radius 0.
		for(int i=minStep+1;i<=maxStep;i++) 
		{
			for(int j=0;j<categoryCount;j++) {
				fAngle = getAngle(j);
				x = polarToX(i*stepValue,fAngle);
				y = polarToY(i*stepValue,fAngle);
				if(j==0) {
					p.moveTo(x,y);
				}
				else {
					p.lineTo(x,y);
				}
			}
			p.close();

			pCanvas.drawPath(p, paint);
			
			if(i<maxStep) {
				p.rewind();
			}
		}
	}
	
	@Override
	public long hitTest(int axisX, int axisY, boolean pCheckNearby)
	{
		int index = findCategoryAt(axisX, axisY);
		int serie = -1;
		double dist;
		double mindist = Double.MAX_VALUE;
		if(index>=0)
		{
			WDChartSeries oSerie;
			long pt;
			int nSeriesCount = model.getSeriesCount();
			for(int i=0;i<nSeriesCount;i++)
			{
				oSerie = model.getSeries(i,false);
				if(index<oSerie.getNbValues())
				{
					pt = getPackedPoint(oSerie.getValueAt(index),index);
					
					dist = Math.sqrt(Math.pow((int) (pt >> 32)-axisX,2)+Math.pow((int)pt-axisY,2));
					if(dist<mindist)
					{
						mindist = dist;
						serie = i;
					}
				}
			}
			if(serie>=0 && pCheckNearby)
			{
				if(mindist>Math.max(DrawDefaults.TOUCH_TOLERANCE, model.getSeries(serie,false).getPointSize(index,1)/2))
				{
					// trop loin...
					serie = -1;
				}
			}
			
		}
		// The category index goes in the high 32 bits and the series number in the low 32 bits. A
		// series of -1 (no hit) fills the low half with all ones.
		return (((long)index)<<32)&0xFFFFFFFF00000000L | serie&0xFFFFFFFFL;
	}
	
	@Override
	public int findIndexAt(int axisX, int axisY)
	{
		// The cast keeps only the low 32 bits of hitTest, so this returns the series number, or -1
		// when nothing is close enough.
		return (int) hitTest(axisX, axisY, true);
	}
	
	@Override
	protected String getCategoryLabel(int nIndex)
	{
		return model.getLabel(nIndex);
	}

	@Override
	public int findCategoryAt(int axisX, int axisY)
	{
		double angle = Math.toDegrees(Math.atan2((double)axisY-(double)centerY,(double)axisX-(double)centerX));
		// atan2 measures from the positive x axis with y pointing down. Subtracting START_ANGLE
		// makes 0 point straight up, matching getAngle(0).
		angle = angle - START_ANGLE;
		if (angle < 0) angle += 360d;
		// Rounding picks the nearest axis. With 4 categories (step 90), 100 degrees gives
		// round(1.11) = 1. Angles close to 360 round up to the count and wrap back to 0 below.
		angle = (int) Math.round(angle/angleStep);
		if(angle>=model.getLabelCount()) {
			angle=0;
		}
		return (int)angle;
	}

	@Override
	public boolean hitTestRect(TextBox pBox, int index, int serie, ChartOptions pOptions)
	{
		double val = model.getSeries(serie,false).getValueAtWithNull(index);
		if(val == Double.NEGATIVE_INFINITY)
		{
			return false;
		}
		long pt = getPackedPoint(val, index);
		pBox.setTopLeft((int) (pt >> 32)-pBox.getWidth()/2, (int)pt-TOOLTIP_MARGIN-pBox.getHeight(), true);
		return true;
	}
	
	protected long getPackedPoint(double pVal,int pCatIndex)
	{
		double angle = getAngle(pCatIndex);
		
		// X dans les 32 bits de poids fort, Y dans les 32 bits de poids faible
		return (((long)polarToX(pVal,angle))<<32)&0xFFFFFFFF00000000L | polarToY(pVal,angle)&0xFFFFFFFFL;
	}

	private final double getAngle(int pCatIndex) {
		// Category 0 sits at -90 degrees, which is up on screen. With 4 categories the axes are at
		// -90, 0, 90 and 180 degrees: top, right, bottom, left.
		return Math.toRadians(START_ANGLE+(pCatIndex*angleStep));
	}
	
	public RadarRenderer(ChartSettings settings)
	{
		super(settings);
	}
	
	public final int polarToX(double val, double angle)
	{
		int x;
		// minValue maps to the centre. Example: minValue 0, maxValue 100, radius 200 gives scale
		// 2, so a value of 50 lies 100 px out.
		val = (val-minValue)*scale;
		x = (int) Math.round(centerX + val * Math.cos(angle));
		// This exact equality only matches when the computed angle is bit-for-bit one of these
		// radian values.
		if(angle==Math.toRadians(90) || angle==Math.toRadians(270) || angle==Math.toRadians(-90)) {
			// Pour ces valeurs d'angle, on prend directement centerX
			x = centerX;
		}
		return x;
	}

	public final int polarToY(double val,double angle)
	{
		int y;
		val = (val-minValue)*scale;
		y = (int) Math.round(centerY + val * Math.sin(angle));
		if(angle==0 || angle==Math.toRadians(180)) {
			// Pour ces valeurs d'angle, on prend directement centerY
			y = centerY;
		}
		return y;
	}

}
