package fr.pcsoft.wdjava.core.application;

/**
 * Métriques de l'écran pour lequel le projet a été conçu.
 */
public enum EWDInfoPlateforme {
	DPI_ECRAN, HAUTEUR_BARRE_SYSTEME, HAUTEUR_BARRE_TITRE, HAUTEUR_ACTION_BAR, HAUTEUR_BARRE_BAS, HAUTEUR_ECRAN, LARGEUR_ECRAN
}
