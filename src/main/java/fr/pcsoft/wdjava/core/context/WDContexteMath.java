package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.format.Matrix2;

import java.util.HashMap;
import java.util.Map;

/**
 * Contexte des fonctions mathématiques : les matrices nommées et le code de la dernière erreur statistique.
 */
public class WDContexteMath {

	private final Map<String, Matrix2> matrices = new HashMap<>();
	private int erreur = 0;

	/**
	 * @param existe si vrai, une matrice inconnue est une erreur fatale ; sinon null est rendu.
	 */
	public Matrix2 getMatrice(String nom, boolean existe) {
		Matrix2 matrice = matrices.get(nom.toLowerCase());
		if (matrice == null && existe) {
			WDErreurManager.raiseError(Messages.getBundleText("ERR_MATRICE_INCONNUE", nom));
		}
		return matrice;
	}

	/**
	 * Ajoute la matrice sous son nom (elle remplace celle qui le portait).
	 */
	public void ajouterMatrice(Matrix2 matrice) {
		matrices.put(matrice.getLabel().toLowerCase(), matrice);
	}

	public void supprimerMatrice(String nom) {
		Matrix2 matrice = matrices.remove(nom.toLowerCase());
		if (matrice != null) {
			matrice.clear();
		}
	}

	public void resetErreur() {
		erreur = 0;
	}

	public void setErreur(int erreur) {
		this.erreur = erreur;
	}

	public int getErreur() {
		return erreur;
	}
}
