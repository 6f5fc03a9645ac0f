package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorValue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Modèle d'un graphique : séries, catégories (libellés et, sur un axe de dates, valeurs), axes et options.
 */
public class ChartSettings {

	private final List<WDChartSeries> series = new ArrayList<WDChartSeries>();
	private final List<String> labels = new ArrayList<String>();
	private final List<CachedColor> colors = new ArrayList<CachedColor>();
	private final AxisScale categories = new AxisScale();
	private final Map<AxisType, Axis> axes = new EnumMap<AxisType, Axis>(AxisType.class);
	private final ChartOptions options = new ChartOptions();

	/** Modèle dont les axes sont ceux du type de graphique (X et Y, Y2 si secondaire, RADAR). */
	public ChartSettings(AxisType... types) {
		// Only the listed axis types exist; getAxis returns null for any other.
		for (AxisType t : types)
			axes.put(t, new Axis(this, t));
	}

	public ChartOptions getOptions() {
		return options;
	}

	public void addSeries(WDChartSeries serie) {
		series.add(serie);
	}

	/** Ajoute une catégorie : son libellé, sa valeur (date en ms sur un axe de dates), sa couleur (secteurs). */
	public void addCategory(String label, long value, int argb) {
		labels.add(label);
		// labels, categories and colors grow together, so index i refers to the same category in
		// all three.
		categories.add(value);
		colors.add(new CachedColor(argb));
	}

	public int getSeriesCount() {
		return series.size();
	}

	public int getSeriesCountOfType(ChartType type) {
		int n = 0;
		for (WDChartSeries s : series)
			if (s.getChartType() == type)
				n++;
		return n;
	}

	/** Série d'indice global (null si elle n'existe pas). */
	public WDChartSeries getSeries(int index, boolean create) {
		// At most one series is appended, so an index more than one past the end still gives null.
		// The new series is opaque black and takes the chart's type.
		if (index >= series.size() && create)
			addSeries(new WDChartSeries("", options.getChartType(), 0xFF000000));
		return index >= 0 && index < series.size() ? series.get(index) : null;
	}

	/** Indice global de la n-ième série du type (-1 si absente). */
	public int getSeriesIndex(int n, ChartType type) {
		for (int i = 0; i < series.size(); i++)
			if (series.get(i).getChartType() == type && n-- == 0)
				return i;
		return -1;
	}

	/** n-ième série du type. */
	public WDChartSeries getSeriesOfType(int n, ChartType type, boolean create) {
		int index = getSeriesIndex(n, type);
		if (index < 0 && create) {
			addSeries(new WDChartSeries("", type, 0xFF000000));
			// The new series goes at the end; if more than one series of the type is missing, the
			// index stays -1 and null is returned.
			index = getSeriesIndex(n, type);
		}
		return getSeries(index, false);
	}

	public int getAxisCount() {
		return axes.size();
	}

	public Iterator<Axis> axisIterator() {
		return axes.values().iterator();
	}

	public Axis getAxis(AxisType type) {
		return axes.get(type);
	}

	public AxisScale getCategories() {
		return categories;
	}

	/** Nombre de catégories : le plus grand nombre de valeurs d'une série. */
	public int getCategoryCount() {
		// The count comes from the series values, not from the number of labels.
		int n = 0;
		for (WDChartSeries s : series)
			n = Math.max(n, s.getNbValues());
		return n;
	}

	/** Indice de la dernière catégorie dont la date est au plus celle donnée. */
	public int getCategoryIndex(long value) {
		int i = 0;
		// Linear scan that assumes ascending dates; it returns 0 when the value is before the
		// first category or when there is none.
		while (i + 1 < categories.size() && categories.getTickValue(i + 1) <= value)
			i++;
		return i;
	}

	/** Libellé de la catégorie (null si elle n'en a pas). */
	public String getLabel(int i) {
		return i >= 0 && i < labels.size() ? labels.get(i) : null;
	}

	public int getLabelCount() {
		return labels.size();
	}

	/** Couleur de la catégorie i (celle de son secteur). */
	public ColorValue getColor(int i) {
		// i must be below the number of categories added, or the list throws.
		return colors.get(i);
	}
}
