/*
 * Creates a TextView on first access and maps the label's settings onto it. Horizontal and
 * vertical alignment are stored as two indices and combined into one gravity, the ellipsis setting
 * is tested as a single bit, and the style call sets the text colour, an optional background and
 * the font. Many setters accept their values and do nothing. The others all go through vue(), so
 * calling any of them creates the view.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

/**
 * Champ libellé : un texte affiché, sa couleur, sa police, son cadrage et sa coupure.
 */
public class WDLibelle extends ChampControl {

	/**
	 * Horizontal indices run from 0 to 3 and vertical ones from 0 to 2; any other index throws
	 * ArrayIndexOutOfBoundsException when the gravity is built.
	 */
	private static final int[] CADRAGES_H = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.FILL_HORIZONTAL };
	private static final int[] CADRAGES_V = { Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM };
	private static final int ELLIPSE_FIN = 32768;

	private TextView vue;
	/**
	 * Both indices start at 0, so the gravity is LEFT|TOP until an alignment is set. Each setter
	 * reuses the other stored index: setCadrageHorizontal(2) followed by setCadrageVertical(1)
	 * gives RIGHT|CENTER_VERTICAL.
	 */
	private int cadrageH, cadrageV;

	@Override
	public View getCompPrincipal() {
		if (vue == null) {
			vue = new TextView(WDApplication.getInstance());
		}
		return vue;
	}

	public void setType(int type) {
	}

	public void setTypeSaisie(int type) {
	}

	public void setMasqueSaisie(WDObjet masque) {
	}

	public void setNote(String note) {
	}

	public void setEtatInitial(int etat) {
		getCompPrincipal().setEnabled(etat == 0);
	}

	public void setPlan(int plan) {
	}

	public void setTailleMin(int largeur, int hauteur) {
		getCompPrincipal().setMinimumWidth(largeur);
		getCompPrincipal().setMinimumHeight(hauteur);
	}

	public void setTailleMax(int largeur, int hauteur) {
	}

	public void setAncrageInitial(int ancrage, int dx, int dy, int dl, int dh, int option) {
	}

	public void setPresenceLibelle(boolean present) {
	}

	public void setCadrageHorizontal(int cadrage) {
		cadrageH = cadrage;
		vue().setGravity(CADRAGES_H[cadrageH] | CADRAGES_V[cadrageV]);
	}

	public void setCadrageVertical(int cadrage) {
		cadrageV = cadrage;
		vue().setGravity(CADRAGES_H[cadrageH] | CADRAGES_V[cadrageV]);
	}

	/**
	 * Coupe le texte trop long par "..." à la fin.
	 */
	public void setEllipse(int ellipse) {
		// Only bit 32768 is tested and other bits are ignored; passing null to setEllipsize turns
		// truncation off again.
		vue().setEllipsize((ellipse & ELLIPSE_FIN) != 0 ? TextUtils.TruncateAt.END : null);
	}

	/**
	 * @param couleur couleur WLangage du texte
	 * @param couleurFond couleur WLangage du fond (-1 : celle du cadre)
	 */
	public void setStyleLibelle(int couleur, int couleurFond, Font police, int bordure, int ombre, int option) {
		vue().setTextColor(ColorUtils.toArgb(couleur));
		// With -1 the view keeps whatever background it already has.
		if (couleurFond != -1) {
			vue().setBackgroundColor(ColorUtils.toArgb(couleurFond));
		}
		// The font must not be null, because it is applied straight to the view.
		police.applyTo(vue());
	}

	private TextView vue() {
		return (TextView) getCompPrincipal();
	}
}
