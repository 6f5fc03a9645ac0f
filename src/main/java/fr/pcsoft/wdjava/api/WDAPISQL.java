package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.ArrayList;
import java.util.List;

/**
 * Variables SQL du WLangage (SQL.EnDehors, SQL.EnCours, SQL.NbCol...) que les fonctions SQL mettent à jour.
 */
public final class WDAPISQL {

	public static final WDBooleen EnDehors = new WDBooleen(true);
	public static final WDEntier4 EnCours = new WDEntier4(0);
	public static final WDEntier4 NbCol = new WDEntier4(0);
	public static final WDEntier4 NbLig = new WDEntier4(0);
	public static final WDEntier4 Requete = new WDEntier4(0);
	public static final WDEntier4 Connexion = new WDEntier4(0);
	public static final WDChaine MesErreur = new WDChaine();
	public static final WDChaine Erreur = new WDChaine();
	public static final WDChaine Base = new WDChaine();
	/** SQL.TitreCol[i] : titre de la colonne i (à partir de 1). */
	public static final Titres TitreCol = new Titres();

	private WDAPISQL() {
	}

	/** Tableau des titres de colonnes : un indice au-delà de la fin ajoute les titres manquants. */
	public static final class Titres extends WDObjet {

		private final List<WDChaine> titres = new ArrayList<>();

		public void clear() {
			titres.clear();
		}

		@Override
		public WDObjet get(int indice) {
			while (titres.size() < indice) {
				titres.add(new WDChaine());
			}
			return titres.get(indice - 1);
		}
	}
}
