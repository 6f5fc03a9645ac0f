package fr.pcsoft.wdjava.core.utils;

import java.time.YearMonth;

import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * Tables de dates : écarts entre dates, mois d'une année.
 */
public class HolidayTable {

	/**
	 * Ecart en millisecondes de la première date-heure à la seconde.
	 */
	public static long difference(WDDateHeure dateHeure, WDDateHeure reference) {
		return (long) dateHeure.compare(reference);
	}

	/**
	 * Mois (1 à 12) d'une année.
	 */
	public static Mois monthOf(int annee, int mois) {
		return new Mois(YearMonth.of(annee, mois));
	}

	public static class Mois {
		private final YearMonth mois;

		Mois(YearMonth mois) {
			this.mois = mois;
		}

		public int getDayCount() {
			return mois.lengthOfMonth();
		}
	}
}
