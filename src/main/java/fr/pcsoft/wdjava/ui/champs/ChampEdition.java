package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.ui.mask.ChampRenderer;
import fr.pcsoft.wdjava.ui.mask.DateTimeMaskField;

/**
 * Champ de saisie : un EditText dont chaque frappe passe par le masque de saisie, et sa valeur interne.
 */
public class ChampEdition extends ChampControl {

	private final EditText vue;
	private String valeurInterne = "";
	private boolean finSaisieAutomatique;
	private ChampRenderer masque;
	private DateTimeMaskField masqueDate;

	public ChampEdition(String nom, Context contexte) {
		super(nom);
		vue = new EditText(contexte);
		vue.setFilters(new InputFilter[] { (source, debut, fin, dest, dDebut, dFin) -> {
			// Le masque de date ou d'heure prend les frappes, pas un texte donné en entier (setText)
			if (masque == null && (masqueDate == null || dest != vue.getText())) {
				return null;
			}
			final String avant = dest.subSequence(0, dDebut).toString(), frappe = source.subSequence(debut, fin).toString(), apres = dest.subSequence(dFin, dest.length()).toString();
			final String texte = masqueDate != null ? masqueDate.formatText(this, frappe, dDebut, dFin - dDebut, masqueDate) : masque.filtrer(avant, frappe, apres, this);
			final int[] selection = masqueDate != null ? new int[] { masqueDate.getDebutSelection(), masqueDate.getFinSelection() } : masque.getSelectionDemandee();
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
	 * Masque de saisie du champ par son nom (null : saisie libre) ; un masque de date (JJ/MM/AAAA) ou d'heure (HH:mm)
	 * passe par son DateTimeMaskField.
	 */
	public void setMasqueSaisie(String nom) {
		masque = nom == null ? null : ChampRenderer.pourMasque(nom);
		masqueDate = masque != null || nom == null || !nom.matches(".*(JJ|DD|AA|YY|HH).*") ? null : new DateTimeMaskField(this, !nom.startsWith("H"));
		if (masqueDate != null) {
			masqueDate.setFormat(nom);
			vue.setText(masqueDate.getTexteMasque());
		}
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
