package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.ui.Component;

import java.util.HashMap;
import java.util.Map;

/**
 * Contexte d'appel du code WLangage en cours, avec les contextes propres à chaque module (par classe).
 */
public class WDAppelContexte {

	private static final WDAppelContexte contexte = new WDAppelContexte();

	private final Map<Class<?>, Object> contextesModules = new HashMap<>();
	private String nomFonction = "";
	private Object fenetreEnCours;
	private Component elementCourant;
	private final RequeteManager requeteManager = new RequeteManager();

	public static WDAppelContexte getContexte() {
		return contexte;
	}

	/**
	 * @return le contexte du module de cette classe, créé au premier appel.
	 */
	public static synchronized <T> T getContexte(Class<T> classe) {
		Object module = contexte.contextesModules.get(classe);
		if (module == null) {
			try {
				module = classe.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(classe.getName(), e);
			}
			contexte.contextesModules.put(classe, module);
		}
		return classe.cast(module);
	}

	/**
	 * @return la dernière fenêtre ouverte et pas encore fermée (une WDFenetre), ou null.
	 */
	public Object getCurrentWindow() {
		return fenetreEnCours;
	}

	public void setCurrentWindow(Object fenetre) {
		fenetreEnCours = fenetre;
	}

	/**
	 * @return le nom de la fonction WLangage en cours d'exécution.
	 */
	public String getNomFonction() {
		return nomFonction;
	}

	/**
	 * Projet en cours, qui porte les options linguistiques.
	 */
	public fr.pcsoft.wdjava.core.application.WDProjet getProjet() {
		return fr.pcsoft.wdjava.core.application.WDApplication.getInstance().getProject();
	}

	/**
	 * @return le champ ou la fenêtre dont le code s'exécute, null hors d'un traitement.
	 */
	public Component getCurrentElement() {
		return elementCourant;
	}

	/**
	 * @return le traitement de l'élément dont le code s'exécute, null hors d'un traitement.
	 */
	public ContexteTraitement getContexteTraitement() {
		return elementCourant != null ? new ContexteTraitement(elementCourant) : null;
	}

	public void setCurrentElement(Component element) {
		elementCourant = element;
	}

	/**
	 * @return true si l'appel en cours a signalé une erreur, fatale ou non fatale selon le paramètre.
	 */
	public boolean hasError(boolean fatale) {
		return !fatale && getNonFatalError() != null;
	}

	/**
	 * @return l'erreur non fatale de l'appel en cours, null sans erreur.
	 */
	public fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale getNonFatalError() {
		return fr.pcsoft.wdjava.core.erreur.WDErreurManager.getNonFatalError();
	}

	/**
	 * @return les requêtes WDR du projet.
	 */
	public RequeteManager getRequeteManager() {
		return requeteManager;
	}

	/**
	 * Indique si le traitement en cours de l'élément est dans l'état donné (16 : la prise de focus doit être
	 * différée). Aucun traitement d'événement du code présent ne pose d'état : toujours faux.
	 */
	public boolean hasState(int etat, Component element) {
		return false;
	}
}
