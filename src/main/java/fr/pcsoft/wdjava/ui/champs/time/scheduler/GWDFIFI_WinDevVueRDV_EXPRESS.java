/*
 * Declares the three labels of the express appointment cell as fields. The constructor initialises
 * each label and registers it with the window in this order: top, bottom, content.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre interne WinDevVueRDV_EXPRESS : la cellule verticale (express) d'un rendez-vous du champ Planning ou Agenda.
 */
public class GWDFIFI_WinDevVueRDV_EXPRESS extends WDFenetre {

	final ExpressLabelTopSmall mWD_LIB_HAUT = new ExpressLabelTopSmall(this);
	final ExpressLabelBottomSmall mWD_LIB_BAS = new ExpressLabelBottomSmall(this);
	final ExpressLabelPanel mWD_LIB_CONTENU = new ExpressLabelPanel(this);

	public GWDFIFI_WinDevVueRDV_EXPRESS() {
		super("WinDevVueRDV_EXPRESS", true);
		// Field initialisers run after super() and before this loop, so the labels already exist,
		// built with this window, when they are registered.
		for (ChampControl champ : new ChampControl[] { mWD_LIB_HAUT, mWD_LIB_BAS, mWD_LIB_CONTENU }) {
			champ.initialiserObjet();
			ajouterChamp(champ);
		}
	}

	public GWDFIFI_WinDevVueRDV_EXPRESS getWDFenetreInterneThis() {
		return this;
	}
}
