package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.database.DbRubrique;

/**
 * Paramètre {Nom} d'une requête HF : la valeur qui lui est affectée avant l'exécution.
 */
public class RequeteParameter extends WDObjet implements DbRubrique {

	private final String name;
	private final RequeteHF owner;
	private WDObjet value;

	public RequeteParameter(String name, RequeteHF owner) {
		this.name = name;
		this.owner = owner;
	}

	@Override
	public String getName() {
		return name;
	}

	public boolean hasValue() {
		return value != null;
	}

	@Override
	public WDObjet getValeur() {
		return value;
	}

	@Override
	public String getString() {
		return value == null ? "" : value.getString();
	}

	@Override
	public void setValeur(WDObjet valeur) {
		value = valeur;
	}

	@Override
	public void setValeur(String valeur) {
		value = new fr.pcsoft.wdjava.core.types.WDChaine(valeur);
	}

	@Override
	public void setValeur(int valeur) {
		value = new fr.pcsoft.wdjava.core.types.WDEntier4(valeur);
	}

	@Override
	public void release() {
		value = null;
	}

	public RequeteParameter copy(RequeteHF requete) {
		RequeteParameter copie = new RequeteParameter(name, requete);
		copie.value = value;
		return copie;
	}
}
