/*
 * Base of a generated project. Subclasses register windows, inner-window names, global variables
 * and associated files through the protected add methods. lancer then makes the project current,
 * applies its default language, loads resources and runs the generated initialisation.
 * WDIndirection looks windows and globals up here by name, and WDAbstractLanceur opens the first
 * registered window after lancer.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Projet WLangage : ses fenêtres, ses variables globales, ses fichiers associés et son cycle de vie.
 */
public abstract class WDProjet {

	/**
	 * Insertion order is kept so that getPremiereFenetre returns the first window added.
	 */
	private final Map<String, WDFenetre> fenetres = new LinkedHashMap<>();
	private final List<String> fenetresInternes = new ArrayList<>();
	private final Map<String, WDObjet> variablesGlobales = new LinkedHashMap<>();
	private int langueDefaut;
	private int[] paletteCouleurGabarit;

	protected WDProjet() {
	}

	/**
	 * Lance le projet : ressources, langue, classes puis code d'initialisation.
	 */
	public void lancer() {
		WDApplication application = WDApplication.getInstance();
		// Registered before any initialisation code runs, so WDApplication.getProject already
		// finds this project during the init steps below.
		application.setProject(this);
		// Uses the language stored by setLangueProjet; without an earlier call it stays 0.
		application.setLanguage(langueDefaut);
		// Declared resources are registered before Messages loads the project resources.
		declarerRessources();
		Messages.loadProjectResources();
		initClasses();
		// Project initialisation code runs last, once classes are initialised.
		trtInitProjet();
	}

	/**
	 * Only the default language is kept, and it takes effect at the next lancer.
	 */
	protected void setLangueProjet(int[] langues, int[] alphabets, int langueDefaut, boolean langueSysteme) {
		this.langueDefaut = langueDefaut;
	}

	/**
	 * Option linguistique de la langue en cours : 0 format de date, 1 format d'heure, 2 phrases des dates relatives
	 * (null : le texte du bundle de messages).
	 */
	public Object getOptionLinguistique(int type, int indice) {
		// Ignores the indice and the current language; any type other than 0 or 1 gives null.
		switch (type) {
		case 0:
			return "JJ/MM/AAAA";
		case 1:
			return "HH:mm";
		default:
			return null;
		}
	}

	protected void setPaletteCouleurGabarit(int[] palette) {
		paletteCouleurGabarit = palette;
	}

	/**
	 * Returns the array that was stored, or null when no palette was set.
	 */
	public int[] getPaletteCouleurGabarit() {
		return paletteCouleurGabarit;
	}

	protected void ajouterFenetre(String nom, WDFenetre fenetre) {
		fenetres.put(nom, fenetre);
	}

	protected void ajouterFenetreInterne(String nom) {
		fenetresInternes.add(nom);
	}

	protected void ajouterVariableGlobale(String nom, WDObjet variable) {
		// A second variable with the same name replaces the first.
		variablesGlobales.put(nom, variable);
	}

	protected void ajouterFichierAssocie(String nom, int idRessource, String cheminExport) {
		ResourceManager.registerResource(nom, idRessource, cheminExport);
	}

	public WDFenetre getFenetre(String nom) {
		return fenetres.get(nom);
	}

	/**
	 * @return la première fenêtre du projet, ouverte au lancement.
	 */
	public WDFenetre getPremiereFenetre() {
		// Null when no window was registered.
		return fenetres.isEmpty() ? null : fenetres.values().iterator().next();
	}

	public boolean isFenetreInterne(String nom) {
		return fenetresInternes.contains(nom);
	}

	/**
	 * Null for an unknown name, which WDIndirection passes on as "not found".
	 */
	public WDObjet getVariableGlobale(String nom) {
		return variablesGlobales.get(nom);
	}

	protected abstract void declarerRessources();

	public abstract void initClasses();

	public abstract void trtInitProjet();

	public abstract int getInfoPlateforme(EWDInfoPlateforme parametre);

	public abstract String getAdresseEmail();

	public abstract String getFichierWDM();

	public abstract int getIdIconeApplication();

	public abstract int getIdNomApplication();

	public abstract String getMotDePasseAnalyse();

	public abstract String getNomAPK();

	public abstract String getNomAnalyse();

	public abstract String getNomConfiguration();

	public abstract String getNomProjet();

	public abstract String getNomSociete();

	public abstract int getNombreDecimaleMonetaire();

	public abstract String getPackageRacine();

	public abstract String getSeparateurDecimaleMonetaire();

	public abstract String getSeparateurMillierMonetaire();

	public abstract String getSymboleMonetaire();

	public abstract String getVersionApplication();

	public abstract boolean isActiveThemeMaterialDesign();

	public abstract boolean isAffectationTableauParCopie();

	public abstract boolean isAssistanceAutoHFActive();

	public abstract boolean isCreationAutoFichierDonnees();

	public abstract boolean isIgnoreErreurCertificatHTTPS();

	public abstract boolean isModeAnsi();

	public abstract boolean isModeGestionFichierMultiUtilisateur();

	public abstract boolean isUniteAffichageLogique();
}
