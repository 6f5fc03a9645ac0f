package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import fr.pcsoft.wdjava.ui.champs.chart.model.DataSampler;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Rééchantillonnage d'une série en lignes : la plage est coupée en tranches égales ; de chaque tranche on garde
 * le point le plus éloigné de l'origine de l'axe (les pics restent visibles), le premier et le dernier point restent.
 */
class LineDataSampler implements DataSampler {

	private final LineRenderer renderer;
	private final int serieIndex;
	private final WDChartSeries serie;
	private final double ascension;
	private final boolean secondary;
	private int[] indexes = new int[0];

	LineDataSampler(LineRenderer renderer, int serieIndex, WDChartSeries serie, double ascension, boolean secondary) {
		this.renderer = renderer;
		this.serieIndex = serieIndex;
		this.serie = serie;
		this.ascension = ascension;
		this.secondary = secondary;
	}

	@Override
	public void sample(int first, int last, int maxPoints) {
		indexes = new int[Math.max(maxPoints, 2)];
		indexes[0] = first;
		indexes[indexes.length - 1] = last;
		double bucket = (double) (last - first - 1) / (indexes.length - 2);
		for (int b = 1; b < indexes.length - 1; b++) {
			int from = first + 1 + (int) Math.floor((b - 1) * bucket), to = first + 1 + (int) Math.floor(b * bucket);
			int best = from;
			double dist = -1;
			for (int j = from; j < Math.max(to, from + 1) && j < last; j++) {
				double v = serie.getValueAtWithNull(j);
				double d = v == Double.NEGATIVE_INFINITY ? Double.MAX_VALUE : Math.abs(v - ascension);
				if (d > dist) {
					dist = d;
					best = j;
				}
			}
			indexes[b] = best;
		}
	}

	@Override
	public int getIndex(int i) {
		return i >= 1 && i <= indexes.length ? indexes[i - 1] : -1;
	}
}
