package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.ui.mask.ChampRenderer;

/**
 * Champ de saisie : un EditText dont chaque frappe passe par le masque de saisie, et sa valeur interne.
 */
public class ChampEdition extends ChampControl {

	private final EditText vue;
	private String valeurInterne = "";
	private boolean finSaisieAutomatique;
	private ChampRenderer masque;

	public ChampEdition(String nom, Context contexte) {
		super(nom);
		vue = new EditText(contexte);
		vue.setFilters(new InputFilter[] { (source, debut, fin, dest, dDebut, dFin) -> {
			if (masque == null) {
				return null;
			}
			final String texte = masque.filtrer(source.subSequence(debut, fin).toString(), dDebut, this);
			final int[] selection = masque.getSelectionDemandee();
			if (selection != null) {
				new Handler(Looper.getMainLooper()).post(() -> vue.setSelection(Math.min(selection[0], vue.length()), Math.min(selection[1], vue.length())));
			}
			return texte;
		} });
	}

	@Override
	public View getCompPrincipal() {
		return vue;
	}

	/**
	 * Masque de saisie du champ par son nom (null : saisie libre).
	 */
	public void setMasqueSaisie(String nom) {
		masque = nom == null ? null : ChampRenderer.pourMasque(nom);
	}

	public String getTexteAffiche() {
		return vue.getText().toString();
	}

	public int getDebutSelection() {
		return vue.getSelectionStart();
	}

	public int getFinSelection() {
		return vue.getSelectionEnd();
	}

	/**
	 * Valeur du champ hors masque d'affichage.
	 */
	public void modifValeurInterne(String valeur) {
		valeurInterne = valeur;
	}

	@Override
	public String getString() {
		return valeurInterne;
	}

	/**
	 * Vrai si le focus passe au champ suivant quand la saisie est complète.
	 */
	public boolean isFinSaisieAutomatique() {
		return finSaisieAutomatique;
	}

	public void setFinSaisieAutomatique(boolean actif) {
		finSaisieAutomatique = actif;
	}
}
