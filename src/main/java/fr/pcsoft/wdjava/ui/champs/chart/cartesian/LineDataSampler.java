package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import fr.pcsoft.wdjava.ui.champs.chart.model.DataSampler;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Rééchantillonnage d'une série en lignes : la plage est coupée en tranches égales ; de chaque tranche on garde
 * le point le plus éloigné de la moyenne de la tranche (les pics et les creux restent visibles), le premier et le dernier point restent.
 */
class LineDataSampler implements DataSampler {

	private final LineRenderer renderer;
	private final int serieIndex;
	private final WDChartSeries serie;
	private final boolean secondary;
	private int[] indexes = new int[0];

	LineDataSampler(LineRenderer renderer, int serieIndex, WDChartSeries serie, boolean secondary) {
		this.renderer = renderer;
		this.serieIndex = serieIndex;
		this.serie = serie;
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
			int best = from, n = 0;
			double dist = -1, mean = 0;
			for (int j = from; j < Math.max(to, from + 1) && j < last; j++) {
				double v = serie.getValueAtWithNull(j);
				if (v != Double.NEGATIVE_INFINITY) {
					mean += v;
					n++;
				}
			}
			for (int j = from; j < Math.max(to, from + 1) && j < last; j++) {
				double v = serie.getValueAtWithNull(j);
				double d = v == Double.NEGATIVE_INFINITY ? Double.MAX_VALUE : Math.abs(v - mean / n);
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
