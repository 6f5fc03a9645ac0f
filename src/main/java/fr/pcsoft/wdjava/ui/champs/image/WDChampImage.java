package fr.pcsoft.wdjava.ui.champs.image;

import android.view.View;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.font.Font;

/**
 * Champ image : l'image désignée par sa valeur (une image des ressources), cadrée dans le champ.
 */
public class WDChampImage extends ChampControl {

	private static final ImageView.ScaleType[] MODES = { ImageView.ScaleType.FIT_START, ImageView.ScaleType.CENTER,
			ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_CENTER };

	private ImageView vue;
	private String valeur = "";

	@Override
	public View getCompPrincipal() {
		if (vue == null) {
			vue = new ImageView(WDApplication.getInstance());
		}
		return vue;
	}

	/**
	 * @return le nom de l'image affichée.
	 */
	@Override
	public String getString() {
		return valeur;
	}

	/**
	 * Affiche l'image des ressources qui porte ce nom (aucune si elle n'y est pas).
	 */
	public void setValeurInitiale(String image) {
		valeur = image;
		int id = image.isEmpty() ? 0 : ResourceManager.getResourceId(image);
		if (id > 0) {
			vue().setImageResource(id);
		} else {
			vue().setImageDrawable(null);
		}
	}

	/**
	 * @param mode cadrage de l'image (0 : en haut à gauche, 1 : centrée, 2 : étirée, 3 : homothétique)
	 */
	public void setParamImage(int mode, int position, boolean qualite, int zoom) {
		vue().setScaleType(MODES[mode]);
	}

	/**
	 * @param transparence 0 : opaque, 1 : couleur de fond transparente, 2 : image semi-transparente
	 */
	public void setTransparence(int transparence) {
		vue().setImageAlpha(transparence == 2 ? 128 : 255);
	}

	public void setType(int type) {
	}

	public void setMenuContextuelSysteme() {
	}

	public void setNote(String note) {
	}

	public void setNavigable(boolean navigable) {
		vue().setFocusable(navigable);
	}

	public void setEtatInitial(int etat) {
		vue().setEnabled(etat == 0);
	}

	public void setPlan(int plan) {
	}

	public void setTailleMin(int largeur, int hauteur) {
		vue().setMinimumWidth(largeur);
		vue().setMinimumHeight(hauteur);
	}

	public void setTailleMax(int largeur, int hauteur) {
	}

	public void setAncrageInitial(int ancrage, int dx, int dy, int dl, int dh, int option) {
	}

	public void setSymetrie(int symetrie) {
		vue().setScaleX(symetrie == 1 ? -1 : 1);
		vue().setScaleY(symetrie == 2 ? -1 : 1);
	}

	public void setZoneClicage(boolean zone) {
	}

	public void setPCodeMultitouch(boolean multitouch) {
	}

	public void setChargementEnTacheDeFond(boolean tacheDeFond) {
	}

	public void setOrientationExif(boolean exif) {
	}

	public void setParamAnimation(int type, int sens, boolean boucle, int duree, boolean auto, boolean inverse) {
	}

	public void setAnimationInitiale(boolean animee) {
	}

	public void setPresenceLibelle(boolean present) {
	}

	public void setStyleLibelle(int couleur, Font police, int couleurFond, int bordure, int option) {
	}

	private ImageView vue() {
		return (ImageView) getCompPrincipal();
	}
}
