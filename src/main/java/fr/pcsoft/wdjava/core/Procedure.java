package fr.pcsoft.wdjava.core;

/**
 * Procédure WLangage passée en paramètre (procédure de rappel) : le code généré la dérive.
 */
public abstract class Procedure {

	private final int nbParametres;

	protected Procedure(int nbParametres) {
		this.nbParametres = nbParametres;
	}

	public int getNbParametres() {
		return nbParametres;
	}

	public abstract WDObjet executer(WDObjet... parametres);
}
