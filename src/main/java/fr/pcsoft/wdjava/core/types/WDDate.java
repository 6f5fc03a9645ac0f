package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Date WLangage, stockée sous la forme "AAAAMMJJ".
 */
public class WDDate extends WDObjet {

	private String valeur = "";

	public WDDate() {
	}

	public WDDate(String valeur) {
		setValeur(valeur);
	}

	public WDDate(int annee, int mois, int jour) {
		setValeur(String.format("%04d%02d%02d", annee, mois, jour));
	}

	@Override
	public String getString() {
		return valeur;
	}

	@Override
	public void setValeur(String valeur) {
		this.valeur = valeur == null ? "" : valeur;
	}

	@Override
	public boolean isDate() {
		return true;
	}

	/**
	 * Vrai si la valeur est une date "AAAAMMJJ" qui existe au calendrier.
	 */
	public boolean isValid() {
		if (!valeur.matches("\\d{8}")) {
			return false;
		}
		int annee = Integer.parseInt(valeur.substring(0, 4));
		int mois = Integer.parseInt(valeur.substring(4, 6));
		int jour = Integer.parseInt(valeur.substring(6, 8));
		return mois >= 1 && mois <= 12 && jour >= 1
				&& jour <= java.time.YearMonth.of(annee, mois).lengthOfMonth();
	}
}
