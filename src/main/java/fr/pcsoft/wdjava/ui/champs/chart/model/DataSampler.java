package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Rééchantillonnage d'une série trop dense pour la largeur du tracé.
 */
public interface DataSampler {
	/** Choisit au plus maxPoints indices de données entre first et last. */
	void sample(int first, int last, int maxPoints);

	/** Indice de donnée du i-ème point retenu (à partir de 1). */
	int getIndex(int i);
}
