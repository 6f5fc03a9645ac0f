/*
 * Builds the calendar as a vertical LinearLayout holding a month header, a three-page day-grid
 * pager and a today button that starts hidden. These views are created on the first call to
 * getCompPrincipal. The centre page's MonthGrid is the data model. repeindreChamp copies that
 * model to the left and right pages, shifted back and forward one month, then invalidates the
 * three grids and the header. The style and label setters call getCompPrincipal first so the child
 * views exist before they are touched. The whole view can also be shown in a dropdown PopupWindow
 * under another control and closed with fermerPopup.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.refresh.Refreshable;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.font.BasicFont;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Champ calendrier : l'en-tête du mois (boutons précédent / suivant), la grille des jours qui défile par glissement,
 * et le bouton « Aujourd'hui ».
 */
public class WDCalendrier extends CalendarBase implements Refreshable {

	/**
	 * Stays null until creerComposants runs; the other view fields are filled in the same call.
	 */
	private LinearLayout vue;
	CalendarHeaderView entete;
	DayGridPager pager;
	private TextView btnAujourdhui;
	private PopupWindow popup;
	/**
	 * Shared by every drawText call. The font is applied only when the style resolves to a
	 * BasicFont, so otherwise the typeface from the previous call is kept.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WDCalendrier() {
		super();
		// Styles par défaut, que la description du champ remplace
		setStyleDefaut(null, -1, -1, null);
		setStyleLignePaire(null, -1, -1, null);
		setStyleLigneImpaire(null, -1, -1, null);
		setStyleSamedi(null, -1, -1, null);
		setStyleDimanche(null, -1, -1, null);
		setStyleJourFerie(null, -1, -1, null);
		setStyleJourHorsBorne(null, -1, -1, null);
		setStyleJourHorsMois(null, -1, -1, null);
		setStyleAjourdhui(null, -1, -1, null);
		setStyleJourSelectionne(null, -1, -1, null);
		setStyleLibJourSemaine(null, -1, -1, null);
		setStyleLibMois(null, -1, -1, null);
	}

	@Override
	public View getCompPrincipal() {
		if (vue == null) {
			creerComposants();
		}
		return vue;
	}

	@Override
	protected void creerComposants() {
		android.content.Context context = WDApplication.getInstance();
		// vue is assigned before anything else so that the getCompPrincipal calls made later in
		// this method, for example inside repeindreChamp, find it non-null and do not build the
		// views again.
		vue = new LinearLayout(context);
		vue.setOrientation(LinearLayout.VERTICAL);
		// Un appui long ouvre le menu des périodes prédéfinies
		vue.setOnCreateContextMenuListener(new ContextMenuHandler(this));
		entete = new CalendarHeaderView(this, context);
		// Each row has zero height and a weight (1, 7, 1). With the today button visible, the
		// header and the button each get one ninth of the height and the grid gets seven ninths.
		// While the button is GONE, the height is split 1:7.
		vue.addView(entete, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		pager = new DayGridPager(this, context);
		vue.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7));
		btnAujourdhui = new TextView(context);
		btnAujourdhui.setGravity(Gravity.CENTER);
		btnAujourdhui.setVisibility(View.GONE);
		btnAujourdhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClicBtnAujourdhui();
				// The event code runs only after onClicBtnAujourdhui has handled the click.
				appelPCode(124);
			}
		});
		vue.addView(btnAujourdhui, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// La grille s'ouvre sur le mois du jour
		CalendarDate jour = CalendarDate.today();
		pager.getCenterView().getModel().updateMonth(jour.getMonth(), jour.getYear(), premierJourSemaine);
		pager.getCenterView().getModel().setListener(this);
		updateLibelleMoisCourant();
		// Fills the neighbouring pages from the month just set and redraws.
		repeindreChamp();
	}

	@Override
	public MonthGrid getModeleDonnees() {
		// Builds the views if needed; before that, pager is null.
		getCompPrincipal();
		return pager.getCenterView().getModel();
	}

	@Override
	public void repeindreChamp() {
		getCompPrincipal();
		// Les pages voisines suivent le mois affiché
		MonthGrid centre = pager.getCenterView().getModel();
		// A month of 0 is treated as not yet set, and the side pages are left alone. Example: if
		// the centre shows March, the left page gets a copy moved to February and the right page a
		// copy moved to April.
		if (centre.getMonth() > 0) {
			pager.getLeftView().getModel().copyFrom(centre).goToPreviousMonth(premierJourSemaine);
			pager.getRightView().getModel().copyFrom(centre).goToNextMonth(premierJourSemaine);
		}
		redessinerJours();
		entete.invalidate();
	}

	@Override
	public void redessinerJours() {
		getCompPrincipal();
		pager.getLeftView().invalidate();
		pager.getCenterView().invalidate();
		pager.getRightView().invalidate();
	}

	@Override
	public void refresh() {
		repeindreChamp();
	}

	@Override
	protected void afficherMoisSuivant(boolean bAnimation) {
		getModeleDonnees().goToNextMonth(premierJourSemaine);
	}

	@Override
	protected void afficherMoisPrecedent(boolean bAnimation) {
		getModeleDonnees().goToPreviousMonth(premierJourSemaine);
	}

	/** Un toucher sur une grille de jours : le pager y suit le glissement. */
	void onTouch(View grille, MotionEvent event) {
		pager.onTouchEvent(event);
	}

	/**
	 * Écrit un texte centré dans la case, avec la police et la couleur du style.
	 */
	void drawText(Canvas canvas, String texte, Style style, int x, int y, int largeur, int hauteur) {
		// The style value under key 4 is used as the font, and the value under key 2 is cast to
		// CachedColor for the text colour; with no colour the text is drawn black.
		Object police = style.resolveValue(4, true);
		if (police instanceof BasicFont) {
			((BasicFont) police).applyTo(paint);
		}
		CachedColor couleur = (CachedColor) style.resolveValue(2, true);
		paint.setColor(couleur != null ? couleur.getArgb() : Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this baseline centres the glyph box in the cell. Example: with
		// height 40, ascent -12 and descent 3, the baseline is at y+24.5, so the text spans y+12.5
		// to y+27.5, centred on y+20.
		canvas.drawText(texte, x + largeur / 2f, y + (hauteur - fm.ascent - fm.descent) / 2f, paint);
	}

	@Override
	protected void appliquerLibelle(String libelle) {
		getCompPrincipal().setContentDescription(libelle);
	}

	@Override
	protected void setStyleBtnSuivPrec(Cadre borderProp, int indiceCouleurFond, int indiceCouleurTexte, String libPrecedent, String libSuivant) {
		getCompPrincipal();
		for (int i = 0; i < entete.getChildCount(); i++) {
			// Every header child is cast to MonthNavigationButton. Its suivant flag decides which
			// label applies, and a null label keeps the current text.
			MonthNavigationButton bouton = (MonthNavigationButton) entete.getChildAt(i);
			String lib = bouton.suivant ? libSuivant : libPrecedent;
			if (lib != null) {
				bouton.setText(lib);
			}
			appliquerCouleurs(bouton, borderProp, indiceCouleurFond, indiceCouleurTexte);
		}
	}

	@Override
	protected void setStyleBtnAjourdhui(Cadre borderProp, int indiceCouleurFond, int indiceCouleurTexte, FontDescriptor police) {
		getCompPrincipal();
		appliquerCouleurs(btnAujourdhui, borderProp, indiceCouleurFond, indiceCouleurTexte);
		if (police instanceof BasicFont) {
			((BasicFont) police).applyTo(btnAujourdhui.getPaint());
		}
	}

	private void appliquerCouleurs(TextView bouton, Cadre cadre, int indiceCouleurFond, int indiceCouleurTexte) {
		// A visible frame takes precedence over the background colour. A colour index of -1 leaves
		// that colour unchanged.
		if (cadre != null && cadre.isVisible()) {
			bouton.setBackground(cadre.creerFond());
		} else if (indiceCouleurFond != -1) {
			bouton.setBackgroundColor(ColorUtils.toColorObject(indiceCouleurFond).getArgb());
		}
		if (indiceCouleurTexte != -1) {
			bouton.setTextColor(ColorUtils.toColorObject(indiceCouleurTexte).getArgb());
		}
	}

	@Override
	protected void setLibelleMoisCourant(String libelleAAfficher) {
		getCompPrincipal();
		entete.setText(libelleAAfficher);
	}

	@Override
	protected void setStyleCadreCalendrier(Cadre borderProp, int indiceCouleurFond, int indiceCouleurTexte, BasicFont police, int bStyleCalandrier) {
		if (borderProp != null && borderProp.isVisible()) {
			getCompPrincipal().setBackground(borderProp.creerFond());
		} else if (indiceCouleurFond != -1) {
			getCompPrincipal().setBackgroundColor(ColorUtils.toColorObject(indiceCouleurFond).getArgb());
		}
	}

	@Override
	protected void setParamBtnAjourdhui(boolean bAfficheBtnDeplacementJour, String libelleBouton) {
		getCompPrincipal();
		btnAujourdhui.setText(libelleBouton);
		btnAujourdhui.setVisibility(bAfficheBtnDeplacementJour ? View.VISIBLE : View.GONE);
	}

	/** Affiche le calendrier dans une fenêtre surgissante sous le champ parent (saisie d'une date). */
	@Override
	public void afficherDansPopup(ChampControl parent) {
		View ancre = parent.getCompPrincipal();
		// The anchor's width is used for both dimensions, so the popup is a square as wide as the
		// parent control; the true argument makes the popup focusable.
		popup = new PopupWindow(getCompPrincipal(), ancre.getWidth(), ancre.getWidth(), true);
		popup.showAsDropDown(ancre);
	}

	@Override
	public void fermerPopup() {
		// popup is reset to null after dismiss, so a second call does nothing.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
}
