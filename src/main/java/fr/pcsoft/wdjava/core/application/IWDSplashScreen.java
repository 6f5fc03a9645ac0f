package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Description de l'écran de lancement généré pour le projet.
 */
public interface IWDSplashScreen {
	int getCouleurFond();

	int getCouleurLibelle();

	IWDDegrade getFondDegrade();

	int getIdImageFond();

	int getIdInfoVersion();

	int getIdLogo();

	int getIdMessageChargement();

	int getIdNomApplication();

	int getModeAffichageImageFond();

	boolean isAvecAnimationChargement();
}
