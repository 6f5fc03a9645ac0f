package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.trial.Watermark;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.theme.ThemeHelper;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.agencement.AgencementHost;
import fr.pcsoft.wdjava.ui.champs.agencement.AgencementItem;
import fr.pcsoft.wdjava.ui.champs.agencement.AgencementManager;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;

/**
 * Fenêtre (ou fenêtre interne) d'un projet. Sans champ décrit, elle affiche son nom.
 */
public class WDFenetre extends Element2 implements WindowBase, WindowOptions, AgencementHost {

	private final String nom;
	private final boolean interne;
	private Context activite;
	private FrameLayout vue;
	private boolean ouverte;
	private final List<ChampControl> champs = new ArrayList<>();
	private final List<WDActivityListener> ecouteurs = new ArrayList<>();
	private int idThemeActivity;
	private final List<WindowListener> ecouteursFenetre = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final AgencementManager agencements = new AgencementManager(this);

	protected WDFenetre(String nom, boolean interne) {
		this.nom = nom;
		this.interne = interne;
	}

	@Override
	public String getName() {
		return nom;
	}

	/**
	 * La description d'une fenêtre est sa classe générée.
	 */
	@Override
	public String getChecksum() {
		return getClass().getName();
	}

	@Override
	public WDFenetre getFenetreMere() {
		return this;
	}

	@Override
	public boolean isFenetre() {
		return true;
	}

	/**
	 * Crée la vue de la fenêtre dans l'activité donnée.
	 */
	public void creerVue(Context activite) {
		this.activite = activite;
		vue = new FrameLayout(activite);
		// L'agencement suit la taille de la vue
		vue.addOnLayoutChangeListener((v, gauche, haut, droite, bas, gauche0, haut0, droite0, bas0) -> {
			if (droite - gauche != droite0 - gauche0 || bas - haut != bas0 - haut0) {
				agencements.refreshSelection();
			}
		});
		TextView titre = new TextView(activite);
		titre.setText(nom);
		vue.addView(titre);
		for (ChampControl champ : champs) {
			champ.placerDans(vue);
		}
		if (interne) {
			WDContexte.setFenetreInterne(nom, this);
		}
	}

	/**
	 * Ouvre la fenêtre dans l'activité : sa vue et son agencement, puis le filigrane de la version d'évaluation.
	 */
	public void ouvrir(Activity activity) {
		ThemeHelper.applyTheme(activity, this);
		creerVue(activity);
		activity.setContentView(vue);
		agencements.refreshSelection();
		activity.registerActivityLifecycleCallbacks(new FinActivite());
		Watermark.addWatermark(this);
		ouverte = true;
		WDAppelContexte.getContexte().setCurrentWindow(this);
	}

	public void checkOuverture() {
		if (!ouverte) {
			throw new IllegalStateException(nom);
		}
	}

	public View getCompPrincipal() {
		return vue;
	}

	/**
	 * Les dimensions décrites d'une fenêtre sont en pixels.
	 */
	@Override
	public int getDisplayUnit() {
		return DrawDefaults.UNITE_PIXEL;
	}

	/**
	 * Les agencements se comparent par orientation puis par taille, à celle de la vue de la fenêtre.
	 */
	@Override
	public int getAgencementComparisonFlags() {
		return 0;
	}

	@Override
	public void getDisplaySize(Point size) {
		size.set(vue.getWidth(), vue.getHeight());
	}

	@Override
	public AgencementManager getAgencementManager() {
		return agencements;
	}

	@Override
	public int getIndexAgencement() {
		return agencements.getSelectedIndex();
	}

	/**
	 * La fenêtre générée y applique à ses champs l'agencement choisi (rien par défaut).
	 */
	@Override
	public void onAgencementChanged(AgencementItem ancien, AgencementItem nouveau, int indice) {
	}

	/**
	 * @return le champ de ce nom (sans casse), membre de la fenêtre.
	 */
	@Override
	public fr.pcsoft.wdjava.core.WDObjet getElement(String nom) {
		for (ChampControl champ : champs) {
			if (nom.equalsIgnoreCase(champ.getName())) {
				return champ;
			}
		}
		return super.getElement(nom);
	}

	public ChampControl getPremierChamp() {
		return champs.isEmpty() ? null : champs.get(0);
	}

	/**
	 * Ajoute un champ à la fenêtre, dans l'ordre de navigation.
	 */
	public void ajouterChamp(ChampControl champ) {
		champ.setFenetreMere(this);
		champs.add(champ);
	}

	@Override
	public ChampControl getChampNavigablePrecedent() {
		return getChampNavigable(-1);
	}

	@Override
	public ChampControl getChampNavigableSuivant() {
		return getChampNavigable(1);
	}

	/**
	 * Champ qui suit (sens 1) ou précède (sens -1) le champ qui a le focus, en boucle ; le premier sans focus.
	 */
	private ChampControl getChampNavigable(int sens) {
		final int n = champs.size();
		if (n == 0) {
			return null;
		}
		for (int i = 0; i < n; i++) {
			final View v = champs.get(i).getCompPrincipal();
			if (v != null && v.hasFocus()) {
				return champs.get((i + sens + n) % n);
			}
		}
		return champs.get(0);
	}

	public boolean estOuverteEtAffichee() {
		return ouverte && vue.isShown();
	}

	public Activity getActivite() {
		return activite instanceof Activity ? (Activity) activite : null;
	}

	/**
	 * Ferme la fenêtre : ses écouteurs sont prévenus.
	 */
	public void fermer() {
		ouverte = false;
		for (WindowListener ecouteur : ecouteursFenetre) {
			ecouteur.onClose(this);
		}
		if (WDAppelContexte.getContexte().getCurrentWindow() == this) {
			WDAppelContexte.getContexte().setCurrentWindow(null);
		}
	}

	@Override
	public void ajouterEcouteurFenetre(WindowListener ecouteur) {
		ecouteursFenetre.add(ecouteur);
	}

	@Override
	public void supprimerEcouteurFenetre(WindowListener ecouteur) {
		ecouteursFenetre.remove(ecouteur);
	}

	/**
	 * Nom du gabarit (modèle de style) de la fenêtre, vide sans gabarit.
	 */
	public String getNomGabarit() {
		return "";
	}

	/**
	 * Vrai si le gabarit de la fenêtre est sombre.
	 */
	public boolean isGabaritSombre() {
		return false;
	}

	/**
	 * Vrai si la fenêtre garde ses couleurs en mode nuit.
	 */
	public boolean isIgnoreModeNuit() {
		return false;
	}

	/**
	 * Vrai si la fenêtre a une barre d'action étendue (hauteur personnalisée).
	 */
	public boolean isAvecActionBarExt() {
		return false;
	}

	public WDProjet getProjet() {
		return WDApplication.getInstance().getProject();
	}

	public int getIdThemeActivity() {
		return idThemeActivity;
	}

	public void setIdThemeActivity(int idTheme) {
		idThemeActivity = idTheme;
	}

	/**
	 * Sur Android, une fenêtre occupe toute son activité.
	 */
	public boolean isMaximisee() {
		return true;
	}

	/**
	 * @return la vue qui contient les champs de la fenêtre.
	 */
	public View getCompConteneur() {
		return vue;
	}

	/**
	 * Ajoute l'écouteur, une seule fois (égalité equals).
	 */
	public void ajouterEcouteurActivite(WDActivityListener ecouteur) {
		if (!ecouteurs.contains(ecouteur)) {
			ecouteurs.add(ecouteur);
		}
	}

	public void supprimerEcouteurActivite(WDActivityListener ecouteur) {
		ecouteurs.remove(ecouteur);
	}

	/**
	 * Prévient les écouteurs quand l'activité de la fenêtre se termine (finish).
	 */
	private final class FinActivite implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPaused(Activity activity) {
			if (activity.isFinishing()) {
				for (WDActivityListener ecouteur : new ArrayList<>(ecouteurs)) {
					ecouteur.onFinish(activity);
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle etat) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			for (WDActivityListener ecouteur : new ArrayList<>(ecouteurs)) {
				ecouteur.onResume(activity);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle etat) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
