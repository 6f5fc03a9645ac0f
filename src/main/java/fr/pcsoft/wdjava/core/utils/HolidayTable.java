package fr.pcsoft.wdjava.core.utils;

import java.text.DateFormatSymbols;
import java.time.YearMonth;
import java.util.Calendar;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * Tables de dates : règles calculées par année (date de Pâques), numéros de mois, écarts entre dates.
 */
public class HolidayTable {

	/**
	 * Dates de référence de l'année : [0] année, [1] mois (1 à 12) et [2] jour du dimanche de Pâques.
	 */
	public static short[] getDateRuleValues(int annee) {
		// Calcul grégorien (algorithme de Meeus/Jones/Butcher).
		int a = annee % 19, b = annee / 100, c = annee % 100;
		int d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
		int h = (19 * a + b - d - g + 15) % 30;
		int i = c / 4, k = c % 4;
		int l = (32 + 2 * e + 2 * i - h - k) % 7;
		int m = (a + 11 * h + 22 * l) / 451;
		int mois = (h + l - 7 * m + 114) / 31;
		int jour = (h + l - 7 * m + 114) % 31 + 1;
		return new short[] { (short) annee, (short) mois, (short) jour };
	}

	/**
	 * Mois WLangage (1 à 12) vers mois de {@link Calendar} (0 à 11).
	 */
	public static int toCalendarMonth(int mois) {
		return mois - 1 + Calendar.JANUARY;
	}

	/**
	 * Mois de {@link Calendar} (0 à 11) vers mois WLangage (1 à 12).
	 */
	public static int fromCalendarMonth(int mois) {
		return mois - Calendar.JANUARY + 1;
	}

	/**
	 * Jour de la semaine WLangage (1 : lundi à 7 : dimanche) d'un jour de {@link Calendar#DAY_OF_WEEK}.
	 */
	public static byte toWeekDay(int jourCalendar) {
		return (byte) ((jourCalendar + 5) % 7 + 1);
	}

	/**
	 * @return le nom du jour WLangage (1 : lundi à 7 : dimanche) dans la langue courante.
	 */
	public static String getDayName(int jour) {
		return symboles().getWeekdays()[jour % 7 + 1];
	}

	/**
	 * @return le nom abrégé du jour (sans le point final si sansPoint).
	 */
	public static String getShortDayName(int jour, boolean sansPoint) {
		String nom = symboles().getShortWeekdays()[jour % 7 + 1];
		return sansPoint && nom.endsWith(".") ? nom.substring(0, nom.length() - 1) : nom;
	}

	/**
	 * @return l'initiale du jour.
	 */
	public static String getDayInitial(int jour) {
		return getDayName(jour).substring(0, 1);
	}

	private static DateFormatSymbols symboles() {
		return DateFormatSymbols.getInstance(Messages.getCurrentLocale());
	}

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
