package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Durée WLangage en millisecondes, lue en jours, heures, minutes et secondes.
 */
public class WDDuree extends WDObjet {

	private final long duree;

	public WDDuree(long millisecondes) {
		duree = millisecondes;
	}

	public long getDuree() {
		return duree;
	}

	public long getDays() {
		return duree / 86400000L;
	}

	public long getHours() {
		return duree / 3600000L % 24;
	}

	public long getMinutes() {
		return duree / 60000L % 60;
	}

	public long getSeconds() {
		return duree / 1000L % 60;
	}

	@Override
	public String getString() {
		return String.valueOf(duree);
	}
}
