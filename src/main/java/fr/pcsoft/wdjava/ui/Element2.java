package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Élément d'une interface (fenêtre, champ ou colonne), avec le nœud où ses valeurs sont mémorisées.
 */
public abstract class Element2 extends WDObjet implements Component {

	private String nomNoeudPersistance = "";
	private int typeSupportPersistance = -1;

	/**
	 * @return la somme de contrôle de la description de l'élément (une valeur mémorisée pour une autre
	 *         description est ignorée).
	 */
	public abstract String getChecksum();

	public abstract WDFenetre getFenetreMere();

	public boolean isFenetre() {
		return false;
	}

	public boolean isChamp() {
		return false;
	}

	public boolean isColonne() {
		return false;
	}

	public String getNomNoeudPersistance() {
		return nomNoeudPersistance;
	}

	public int getTypeSupportPersistance() {
		return typeSupportPersistance;
	}

	/**
	 * Retient le nœud de mémorisation calculé pour le support de ce type.
	 */
	public void setNomNoeudPersistance(String nom, int type) {
		nomNoeudPersistance = nom;
		typeSupportPersistance = type;
	}

	/**
	 * Un élément d'interface est un objet du langage (ses erreurs portent son nom).
	 */
	@Override
	public boolean isObjetAPCode() {
		return true;
	}
}
