/*
 * Draws stacked bars by reusing the bar renderer with one slot per category and every series at
 * rank 0, so each bar starts from the sum of the earlier stacked series.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Séries en barres empilées : une barre par catégorie, chaque série posée sur les précédentes de même signe.
 */
public class StackedBarRenderer extends BarRenderer {

	public StackedBarRenderer(CartesianChartRenderer chart) {
		super(chart);
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.STACKED_BAR;
	}

	@Override
	protected int getGroupSize() {
		return 1;
	}

	@Override
	protected int getRank(int serie) {
		return 0;
	}

	@Override
	protected double getBase(int serie, int index) {
		double v = chart.model.getSeries(serie, false).getValueAt(index), base = 0;
		for (int i = 0; i < serie; i++) {
			WDChartSeries s = chart.model.getSeries(i, false);
			// Only earlier stacked series with a value at this index and the same sign add up; for
			// example, earlier values 3, -2 and 4 under v = 5 give a base of 7.
			if (s.getChartType() == ChartType.STACKED_BAR && index < s.getNbValues()
					&& (s.getValueAt(index) >= 0) == (v >= 0))
				base += s.getValueAt(index);
		}
		return base;
	}
}
