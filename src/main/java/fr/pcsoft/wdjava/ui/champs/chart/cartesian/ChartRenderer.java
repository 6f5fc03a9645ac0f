package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;

import fr.pcsoft.wdjava.core.utils.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.ChartStyle;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.PointShape;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.utils.TextBox;

/**
 * Base des rendus de graphique : dessin dans un rectangle, points, bulle du point désigné, recherche sous un toucher.
 */
public abstract class ChartRenderer implements ChartConstants {

	/**
	 * Default bubble text; formatLabel replaces its placeholders.
	 */
	private static final String TOOLTIP_TEMPLATE = "[%SERIE%]\n[%CATEGORIE%] : [%VALEUR%]";

	protected ChartSettings model;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** Rectangle du graphique, et zone de tracé (sans marges ni titres). */
	protected TextBox chartBounds = new TextBox(), plotArea = new TextBox();
	/**
	 * Default spacings, in pixels.
	 */
	protected int padding = 8, labelPadding = 4, minStepSpacing = 40, tickLength = 4;
	/** Avancement de l'animation de transition (1 : valeurs finales). */
	protected float animationProgress = 1f;

	protected ChartRenderer(ChartSettings model) {
		this.model = model;
	}

	/**
	 * Dessine le graphique dans le rectangle (0, 0, largeur, hauteur), puis, si un point est désigné
	 * (serie >= 0), son repère et sa bulle.
	 */
	public final void render(Canvas canvas, int width, int height, int serie, int index) {
		ChartOptions opts = model.getOptions();
		// Bounds are reset on every render; draw relies on them matching the current size.
		chartBounds.setBounds(0, 0, width, height);
		plotArea.setBounds(padding, padding, width - padding, height - padding);
		draw(canvas, opts);
		// Without a designated point only the chart is drawn.
		if (serie < 0 || index < 0)
			return;
		drawPoints(canvas, serie, index, opts);
		String[] lines = getTooltipText(index, serie, opts).split("\n");
		opts.getLabelFont().applyTo(textPaint);
		int lh = ChartMath.getLineHeight(textPaint), w = 0;
		for (String l : lines)
			w = Math.max(w, (int) Math.ceil(textPaint.measureText(l)));
		// Example: 2 lines with a line height of 16 and labelPadding 4 give a box 40 px high.
		TextBox box = new TextBox(0, 0, w + 2 * labelPadding, lh * lines.length + 2 * labelPadding);
		// The box is created at (0, 0); hitTestRect must place it before anything is drawn.
		if (!hitTestRect(box, index, serie, opts))
			return;
		paint.setStyle(Paint.Style.FILL);
		// Fixed opaque background, whatever the chart colors.
		paint.setColor(0xFFFFFFE1);
		canvas.drawRect(box.getLeft(), box.getTop(), box.getRight(), box.getBottom(), paint);
		textPaint.setColor(opts.getLabelColor().getArgb());
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], box.getLeft() + labelPadding,
					box.getTop() + labelPadding + i * lh + ChartMath.getTextHeight(textPaint), textPaint);
	}

	/** Dessine le graphique dans chartBounds. */
	protected abstract void draw(Canvas canvas, ChartOptions opts);

	/**
	 * Point (ou tranche) sous la position : indice de série dans les 32 bits faibles, indice de valeur
	 * dans les 32 bits forts (-1 : aucun).
	 * @param isTouch la position doit être assez proche du point
	 */
	public abstract long hitTest(int x, int y, boolean isTouch);

	/** Place la bulle du point (index, serie) ; false si elle ne s'affiche pas. */
	public abstract boolean hitTestRect(TextBox box, int index, int serie, ChartOptions opts);

	/** Elément (série ou valeur selon le graphique) sous la position, -1 sinon. */
	public abstract int findIndexAt(int x, int y);

	/** Catégorie sous la position, -1 sinon. */
	public abstract int findCategoryAt(int x, int y);

	/** Nombre d'entrées de la légende (séries, ou catégories d'un camembert). */
	protected abstract int getSeriesCount();

	/** Couleur de l'entrée i de la légende. */
	protected abstract ColorValue getSeriesColor(int index);

	/** Libellé de la série i. */
	protected String getSeriesLabel(int index) {
		return model.getSeries(index, false).getLabel();
	}

	/** Libellé de la catégorie i. */
	protected String getCategoryLabel(int index) {
		return model.getLabel(index);
	}

	/** Style du curseur. */
	protected ChartStyle getChartStyle(ChartOptions opts) {
		return opts.getChartStyle();
	}

	public float getAnimationProgress() {
		return animationProgress;
	}

	/** Repère du point désigné (aucun par défaut). */
	protected void drawPoints(Canvas c, int serie, int index, ChartOptions opts) {
	}

	/** Texte de la bulle du point (index, serie). */
	protected String getTooltipText(int index, int serie, ChartOptions opts) {
		String template = opts.getTooltipFormat();
		// A null or empty format falls back to the default template.
		return formatLabel(template == null || template.isEmpty() ? TOOLTIP_TEMPLATE : template, index, serie);
	}

	/** Remplace dans le modèle [%SERIE%], [%CATEGORIE%] et [%VALEUR%] par ceux du point (index, serie). */
	protected String formatLabel(String template, int index, int serie) {
		WDChartSeries s = model.getSeries(serie, false);
		String label = getCategoryLabel(index);
		return template.replace("[%SERIE%]", s.getLabel() == null ? "" : s.getLabel())
				.replace("[%CATEGORIE%]", label == null ? String.valueOf(index + 1) : label)
				.replace("[%VALEUR%]", ChartMath.formatNumber(s.getValueAt(index), model.getOptions().getValueMask(), true));
	}

	/** Dessine les points des séries dont la forme n'est pas NONE (points : x, y, ou un marqueur NULL seul). */
	protected void drawPoints(Canvas c, WDChartSeries serie, IntList cats, IntList pts, ChartOptions opts, Path p) {
		// pts holds one (x, y) pair per category, or a single Integer.MIN_VALUE for a null value.
		// i moves by 2 or by 1, while k moves by one category each turn, so a null still uses up
		// its category.
		for (int i = 0, k = 0; i < pts.size() && k < cats.size(); k++) {
			int x = pts.get(i);
			if (x == Integer.MIN_VALUE) {
				i++;
				continue;
			}
			int y = pts.get(i + 1);
			i += 2;
			int cat = cats.get(k);
			PointShape shape = serie.getPointStyle(cat);
			if (shape == PointShape.NONE)
				continue;
			int stroke = serie.getColor().getArgb();
			p.reset();
			// The point size is doubled here and halved back in buildPointPath, so it acts as the
			// half-width of the shape.
			buildPointPath(p, shape, serie.getPointSize(cat, opts.getPointScale()) * 2, x, y);
			drawPointPath(c, p, stroke, ColorUtils.lighten(stroke).getArgb(), serie.getLineThickness(), serie.getAlpha());
		}
	}

	/** Chemin de la forme de point, de taille size, centrée en (x, y). */
	protected void buildPointPath(Path p, PointShape shape, int size, int x, int y) {
		float h = size / 2f;
		switch (shape) {
		case SQUARE:
			p.addRect(x - h, y - h, x + h, y + h, Path.Direction.CW);
			break;
		case DIAMOND:
			p.moveTo(x, y - h);
			p.lineTo(x + h, y);
			p.lineTo(x, y + h);
			p.lineTo(x - h, y);
			p.close();
			break;
		case TRIANGLE:
			p.moveTo(x, y - h);
			p.lineTo(x + h, y + h);
			p.lineTo(x - h, y + h);
			p.close();
			break;
		case CROSS:
			// A cross is made only of open segments, so only the stroke pass shows it.
			p.moveTo(x - h, y - h);
			p.lineTo(x + h, y + h);
			p.moveTo(x + h, y - h);
			p.lineTo(x - h, y + h);
			break;
		default:
			p.addCircle(x, y, h, Path.Direction.CW);
		}
	}

	/** Remplit puis entoure le chemin d'un point. */
	protected void drawPointPath(Canvas c, Path p, int stroke, int fill, int thickness, int alpha) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fill);
		// setColor also sets alpha, so the series alpha has to be applied again after every
		// setColor.
		paint.setAlpha(alpha);
		c.drawPath(p, paint);
		paint.setStyle(Paint.Style.STROKE);
		// A thickness of 0 still draws a 1 px outline.
		paint.setStrokeWidth(Math.max(thickness, 1));
		paint.setColor(stroke);
		paint.setAlpha(alpha);
		c.drawPath(p, paint);
	}

	/** Applique au paint le style de trait de la série (tirets, pointillés, mixte). */
	protected void applyLineStyle(WDChartSeries serie) {
		float t = Math.max(serie.getLineThickness(), 1);
		switch (serie.getLineStyle()) {
		case DASH:
			// Dash lengths scale with the thickness; e.g. thickness 2 gives 12 px dashes with 6 px
			// gaps.
			paint.setPathEffect(new DashPathEffect(new float[] { 6 * t, 3 * t }, 0));
			break;
		case DOT:
			paint.setPathEffect(new DashPathEffect(new float[] { t, 2 * t }, 0));
			break;
		case MIXED:
			paint.setPathEffect(new DashPathEffect(new float[] { 6 * t, 2 * t, t, 2 * t }, 0));
			break;
		default:
			// Clears the effect so a previous series' dashes do not carry over to this one.
			paint.setPathEffect(null);
		}
	}

	public void release() {
		// After release the model is null, so render must not be called again.
		model = null;
	}
}
