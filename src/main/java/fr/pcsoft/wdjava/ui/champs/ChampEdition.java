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
			final String avant = dest.subSequence(0, dDebut).toString(), apres = dest.subSequence(dFin, dest.length()).toString();
			final String texte = masque.filtrer(avant, source.subSequence(debut, fin).toString(), apres, this);
			final int[] selection = masque.getSelectionDemandee();
			// Le masque qui garde le texte autour de la frappe ne change que la frappe ; sinon tout le texte est remplacé
			final int curseur = texte.length() - apres.length();
			final boolean autour = curseur >= avant.length() && texte.startsWith(avant) && texte.endsWith(apres);
			if (selection != null || !autour) {
				new Handler(Looper.getMainLooper()).post(() -> {
					if (!autour) {
						vue.setText(texte);
					}
					vue.setSelection(Math.min(selection == null ? curseur : selection[0], vue.length()), Math.min(selection == null ? curseur : selection[1], vue.length()));
				});
			}
			return autour ? texte.substring(avant.length(), curseur) : dest.subSequence(dDebut, dFin);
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
