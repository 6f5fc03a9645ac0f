package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Durée WLangage en millisecondes, lue en jours, heures, minutes et secondes.
 */
public class WDDuree extends WDObjet {

	private long duree;

	public WDDuree() {
		this(0);
	}

	public WDDuree(long millisecondes) {
		duree = millisecondes;
	}

	public void setValeur(long millisecondes) {
		duree = millisecondes;
	}

	public long getDuree() {
		return duree;
	}

	/** Durée donnée par ses parties (positives) et son signe (1 ou -1). */
	public WDDuree(int jours, int heures, int minutes, int secondes, int millisecondes, int signe) {
		this(signe * ((((jours * 24L + heures) * 60 + minutes) * 60 + secondes) * 1000 + millisecondes));
	}

	public boolean isNegative() {
		return duree < 0;
	}

	/** Parties de la durée, sans son signe (isNegative). */
	public long getDays() {
		return Math.abs(duree) / 86400000L;
	}

	public long getHours() {
		return Math.abs(duree) / 3600000L % 24;
	}

	public long getMinutes() {
		return Math.abs(duree) / 60000L % 60;
	}

	public long getSeconds() {
		return Math.abs(duree) / 1000L % 60;
	}

	public long getMilliseconds() {
		return Math.abs(duree) % 1000;
	}

	@Override
	public String getString() {
		return String.valueOf(duree);
	}
}
