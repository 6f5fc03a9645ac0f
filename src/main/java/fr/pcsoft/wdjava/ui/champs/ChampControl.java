package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Champ d'une fenêtre.
 */
public abstract class ChampControl extends Champ implements ChampBase {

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

	/**
	 * Sans description générée, un champ est identifié par son nom et décrit par sa classe.
	 */
	@Override
	public long getQUID() {
		return nom == null ? 0 : nom.hashCode();
	}

	@Override
	public String getChecksum() {
		return getClass().getName();
	}

	public abstract View getCompPrincipal();

	/**
	 * Les dimensions décrites d'un champ sont en pixels.
	 */
	@Override
	public int getDisplayUnit() {
		return fr.pcsoft.wdjava.ui.utils.DrawDefaults.UNITE_PIXEL;
	}

	/**
	 * Lance le traitement (événement) numéro typeTraitement du champ.
	 */
	public void appelPCode(int typeTraitement) {
		executerTraitement(typeTraitement);
	}

	/**
	 * Traitement numéro typeTraitement ; le champ qui en a un le redéfinit (rien par défaut).
	 */
	protected WDObjet executerTraitement(int typeTraitement) {
		return null;
	}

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

	/**
	 * Passe le focus au champ navigable suivant de la fenêtre.
	 */
	public void transfererFocus() {
		if (fenetreMere != null) {
			ChampControl suivant = fenetreMere.getChampNavigableSuivant();
			if (suivant != null) {
				suivant.prendreFocus();
			}
		}
	}

	/**
	 * Valeur du champ sous forme de texte : le texte de sa vue.
	 */
	public String getString() {
		View vue = getCompPrincipal();
		return vue instanceof android.widget.TextView ? ((android.widget.TextView) vue).getText().toString() : "";
	}

	/**
	 * @return le premier élément parent du type demandé, null s'il n'y en a pas.
	 */
	public <T> T getParentOfType(Class<T> type) {
		for (Element2 pere = getPere(); pere != null; pere = pere.getPere()) {
			if (type.isInstance(pere)) {
				return type.cast(pere);
			}
		}
		return null;
	}
}
