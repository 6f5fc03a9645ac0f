package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.Element2;

/**
 * Champ d'une fenêtre, identifié par son QUID.
 */
public abstract class Champ extends Element2 {

	public abstract long getQUID();

	/**
	 * @return le superchamp qui contient ce champ, null s'il est posé directement dans la fenêtre.
	 */
	public ChampControl getSuperChamp() {
		return null;
	}

	@Override
	public boolean isChamp() {
		return true;
	}
}
