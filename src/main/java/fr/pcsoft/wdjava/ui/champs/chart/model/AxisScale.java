package fr.pcsoft.wdjava.ui.champs.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Valeurs des catégories d'un graphique (sur un axe de dates/heures : leurs dates en millisecondes).
 */
public class AxisScale {

	private final List<Long> valeurs = new ArrayList<Long>();

	public void add(long valeur) {
		valeurs.add(valeur);
	}

	public int size() {
		return valeurs.size();
	}

	/** Valeur de la catégorie i (bornée aux catégories existantes ; 0 sans catégorie). */
	public long getTickValue(int i) {
		if (valeurs.isEmpty())
			return 0;
		return valeurs.get(Math.max(0, Math.min(i, valeurs.size() - 1)));
	}
}
