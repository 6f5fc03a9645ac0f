package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Champ d'une fenêtre.
 */
public abstract class ChampControl implements Element2 {

	private WDFenetre fenetreMere;
	private String nom;

	protected ChampControl() {
	}

	protected ChampControl(String nom) {
		this.nom = nom;
	}

	public String getName() {
		return nom;
	}

	public abstract View getCompPrincipal();

	@Override
	public boolean isFenetre() {
		return false;
	}

	@Override
	public WDFenetre getFenetreMere() {
		return fenetreMere;
	}

	public void setFenetreMere(WDFenetre fenetre) {
		fenetreMere = fenetre;
	}

	/**
	 * Donne le focus au champ.
	 */
	public void prendreFocus() {
		getCompPrincipal().requestFocus();
	}
}
