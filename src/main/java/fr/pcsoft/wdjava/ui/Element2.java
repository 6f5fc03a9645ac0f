package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Élément d'une interface (fenêtre, champ ou colonne), avec le nœud où ses valeurs sont mémorisées.
 */
public abstract class Element2 implements Component {

	private String nomNoeudPersistance = "";
	private int typeSupportPersistance = -1;

	public abstract String getName();

	/**
	 * @return la somme de contrôle de la description de l'élément (une valeur mémorisée pour une autre
	 *         description est ignorée).
	 */
	public abstract String getChecksum();

	public abstract WDFenetre getFenetreMere();

	public Element2 getPere() {
		return null;
	}

	/**
	 * @return cet élément s'il est du type demandé, sinon le premier de ses parents qui l'est (null si aucun).
	 */
	public <T> T getObjOrParentOfType(Class<T> type) {
		for (Element2 e = this; e != null; e = e.getPere()) {
			if (type.isInstance(e)) {
				return type.cast(e);
			}
		}
		return null;
	}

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

	@Override
	public <T> T checkType(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
