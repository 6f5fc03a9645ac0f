/*
 * Declares the five controls of the appointment cell as fields. The constructor then initialises
 * each control and registers it with the window in a fixed order: top label, bottom label, content
 * label, small image, hidden image.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre interne WinDevVueRDV : la cellule horizontale d'un rendez-vous du champ Planning ou Agenda.
 */
public class GWDFIFI_WinDevVueRDV extends WDFenetre {

	final RdvLabelTopSmall mWD_LIB_HAUT = new RdvLabelTopSmall(this);
	final RdvLabelBottomSmall mWD_LIB_BAS = new RdvLabelBottomSmall(this);
	final RdvLabelPanel mWD_LIB_CONTENU = new RdvLabelPanel(this);
	final RdvImageSmall mWD_IMG_PETITE = new RdvImageSmall(this);
	final RdvImageHidden mWD_IMG_CACHEE = new RdvImageHidden(this);

	public GWDFIFI_WinDevVueRDV() {
		super("WinDevVueRDV", true);
		// Field initialisers run after super() and before this loop, so every control already
		// exists, with this window as its owner, when it is initialised and added.
		for (ChampControl champ : new ChampControl[] { mWD_LIB_HAUT, mWD_LIB_BAS, mWD_LIB_CONTENU, mWD_IMG_PETITE, mWD_IMG_CACHEE }) {
			champ.initialiserObjet();
			ajouterChamp(champ);
		}
	}

	/**
	 * Returns this window typed as the concrete class.
	 */
	public GWDFIFI_WinDevVueRDV getWDFenetreInterneThis() {
		return this;
	}
}
