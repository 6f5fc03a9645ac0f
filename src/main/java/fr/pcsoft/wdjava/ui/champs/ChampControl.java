package fr.pcsoft.wdjava.ui.champs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.agencement.AgencementManager;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Champ d'une fenêtre.
 */
public abstract class ChampControl extends Champ implements ChampBase {

	private WDFenetre fenetreMere;
	private String nom;
	private long quid;
	private String checksum;
	private String libelle = "";
	/**
	 * Width and height stay WRAP_CONTENT until setTailleInitiale gives pixel sizes.
	 */
	protected int x, y, largeur = ViewGroup.LayoutParams.WRAP_CONTENT, hauteur = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean visible = true;
	private int altitude;
	private Cadre cadre;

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
		// An explicit quid wins, else the name's hash, else 0. A quid set to 0 counts as unset.
		return quid != 0 ? quid : nom == null ? 0 : nom.hashCode();
	}

	@Override
	public String getChecksum() {
		// The default lets a stored value be rejected when another champ class writes under the
		// same key.
		return checksum != null ? checksum : getClass().getName();
	}

	// Description générée du champ : initialiserObjet appelle les setters puis terminerInitialisation.

	public void initialiserObjet() {
	}

	public void setFenetreInterne(WDFenetre fenetre) {
		fenetreMere = fenetre;
	}

	public void setQuid(long quid) {
		this.quid = quid;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
		View vue = getCompPrincipal();
		// EditText is a TextView too. It is excluded so the label never replaces the entered text.
		if (vue instanceof TextView && !(vue instanceof EditText)) {
			((TextView) vue).setText(libelle);
		}
	}

	public WDChaine getLibelle() {
		return new WDChaine(libelle);
	}

	public void setPositionInitiale(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setTailleInitiale(int largeur, int hauteur) {
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	public void setVisibleInitial(boolean visible) {
		this.visible = visible;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void setCadreExterieur(Cadre cadre) {
		this.cadre = cadre;
	}

	public Font creerPolice_GEN(String nom, double taille, int style) {
		return new Font(nom, taille, style);
	}

	/**
	 * Le champ n'a pas de traitement à brancher.
	 */
	public void activerEcoute() {
	}

	/**
	 * Applique la description à la vue du champ : visibilité, altitude, cadre et libellé.
	 */
	public void terminerInitialisation() {
		View vue = getCompPrincipal();
		// INVISIBLE still takes its place in the layout.
		vue.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		vue.setElevation(altitude);
		// The frame only replaces the background when it is visible. Otherwise the view keeps its
		// own background.
		if (cadre != null && cadre.isVisible()) {
			vue.setBackground(cadre.creerFond());
		}
		// Applies the label again now that the description is complete, since setLibelle may have
		// run before the view could show it.
		setLibelle(libelle);
	}

	/**
	 * Place la vue du champ dans celle de sa fenêtre, à sa position et à sa taille.
	 */
	public void placerDans(FrameLayout parent) {
		View vue = getCompPrincipal();
		// A view that already has a parent is left where it is, because addView rejects a view
		// that is already attached.
		if (vue != null && vue.getParent() == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(largeur, hauteur);
			params.leftMargin = x;
			params.topMargin = y;
			parent.addView(vue, params);
		}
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

	/**
	 * Le parent d'un champ est son superchamp, sinon sa fenêtre.
	 */
	@Override
	public Element2 getPere() {
		// A champ inside a superchamp has that superchamp as its parent, not the window.
		return getSuperChamp() != null ? getSuperChamp() : fenetreMere;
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
		// Unlike setLibelle, this includes EditText, so it returns the entered text. Views that
		// are not text views give "".
		return vue instanceof android.widget.TextView ? ((android.widget.TextView) vue).getText().toString() : "";
	}

	/**
	 * @return le premier élément parent du type demandé, null s'il n'y en a pas.
	 */
	public <T> T getParentOfType(Class<T> type) {
		// The search starts at the parent, so the champ itself is never returned.
		for (fr.pcsoft.wdjava.ui.Component pere = getPere(); pere != null; pere = pere.getPere()) {
			if (type.isInstance(pere)) {
				return type.cast(pere);
			}
		}
		return null;
	}

	private String bulle = "";

	/**
	 * Initialise le champ une fois sa description appliquée.
	 */
	public void init() {
	}

	/** Redessine le champ. */
	public void repeindreChamp() {
		View vue = getCompPrincipal();
		if (vue != null) {
			vue.invalidate();
		}
	}

	/** @return vrai une fois la vue de la fenêtre du champ créée. */
	public boolean isFenetreCree() {
		// False before the champ is attached to a window.
		return fenetreMere != null && fenetreMere.getCompPrincipal() != null;
	}

	/** @return vrai pendant que la fenêtre applique aux champs un nouvel agencement. */
	public boolean isChangementAgencementEnCours() {
		AgencementManager manager = AgencementManager.findManager(this);
		return manager != null && manager.isChangementEnCours();
	}

	@Override
	public void setCouleur(int couleur) {
		View vue = getCompPrincipal();
		if (vue instanceof TextView) {
			((TextView) vue).setTextColor(ColorUtils.toColorObject(couleur).getArgb());
		}
	}

	@Override
	public void setCouleurFond(int couleurFond) {
		appliquerCouleurFond(couleurFond);
	}

	protected void appliquerCouleurFond(int couleurFond) {
		// Kept apart from setCouleurFond so a subclass can change how the background colour is
		// applied.
		getCompPrincipal().setBackgroundColor(ColorUtils.toColorObject(couleurFond).getArgb());
	}

	@Override
	public WDChaine getBulle() {
		return new WDChaine(bulle);
	}

	@Override
	public void setBulle(String bulle) {
		this.bulle = bulle;
		// An empty text clears the tooltip by passing null.
		getCompPrincipal().setTooltipText(bulle.isEmpty() ? null : bulle);
	}
}
