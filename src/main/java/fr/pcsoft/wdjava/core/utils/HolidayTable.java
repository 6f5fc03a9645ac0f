package fr.pcsoft.wdjava.core.utils;

import java.text.DateFormatSymbols;
import java.time.YearMonth;
import java.util.Calendar;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.text.DateFormatSymbols;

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
		// Worked example for 2024: h=4, l=5, m=0, so 123/31 = 3 and 123%31+1 = 31, giving March
		// 31.
		int mois = (h + l - 7 * m + 114) / 31;
		int jour = (h + l - 7 * m + 114) % 31 + 1;
		return new short[] { (short) annee, (short) mois, (short) jour };
	}

	/**
	 * Mois WLangage (1 à 12) vers mois de {@link Calendar} (0 à 11).
	 */
	public static int toCalendarMonth(int mois) {
		// Written against Calendar.JANUARY (0), so it stays correct whatever that constant is: 1
		// gives 0, 12 gives 11.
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
		// Calendar SUNDAY (1) gives (6)%7+1 = 7; MONDAY (2) gives 7%7+1 = 1.
		return (byte) ((jourCalendar + 5) % 7 + 1);
	}

	/**
	 * @return le nom du jour WLangage (1 : lundi à 7 : dimanche) dans la langue courante.
	 */
	public static String getDayName(int jour) {
		// WLangage 1 (Monday) gives index 2 = Calendar.MONDAY, and 7 (Sunday) gives index 1 =
		// SUNDAY, matching getWeekdays() indexing.
		return symboles().getWeekdays()[jour % 7 + 1];
	}

	/**
	 * @return le nom abrégé du jour (sans le point final si sansPoint).
	 */
	public static String getShortDayName(int jour, boolean sansPoint) {
		String nom = symboles().getShortWeekdays()[jour % 7 + 1];
		// "lun." becomes "lun" when sansPoint is set.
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

	/** Date formatée selon un masque WLangage (AAAA, AA, MMMM, MMM, MM, JJJJ, JJJ, JJ ; YYYY, DD...). */
	public static String format(WDDate date, String masque) {
		return format(masque, Integer.parseInt(date.getAnnee()), Integer.parseInt(date.getMois()),
				Integer.parseInt(date.getJour()), 0, 0, 0, 0);
	}

	/** Heure formatée (HH, mm, SS, CCC, CC) ; sur 12 heures si douzeHeures. */
	public static String format(WDHeure heure, String masque, boolean douzeHeures) {
		int h = Integer.parseInt(heure.getHeure());
		// On 12 hours, 0 and 12 both give 12, and 13 gives 1.
		return format(masque, 0, 0, 0, douzeHeures ? (h % 12 == 0 ? 12 : h % 12) : h, Integer.parseInt(heure.getMinute()),
				Integer.parseInt(heure.getSeconde()), Integer.parseInt(heure.getMilliseconde()));
	}

	/** Durée formatée : JJ jours, HH heures (0 à 23), mm, SS, CCC. */
	public static String format(WDDuree duree, String masque) {
		return format(masque, 0, 0, (int) duree.getDays(), (int) duree.getHours(), (int) duree.getMinutes(),
				(int) duree.getSeconds(), (int) duree.getMilliseconds());
	}

	/** Date-heure formatée (masques de date et d'heure). */
	public static String format(WDDateHeure dateHeure, String masque) {
		String v = dateHeure.getString();
		// Relies on getString() putting the date in the first 8 chars, then HHMMSSmmm at 8 to 17.
		return format(masque, dateHeure.getYear(), dateHeure.getMonth(), dateHeure.getDay(),
				Integer.parseInt(v.substring(8, 10)), Integer.parseInt(v.substring(10, 12)),
				Integer.parseInt(v.substring(12, 14)), Integer.parseInt(v.substring(14, 17)));
	}

	/**
	 * Longer tokens come before their prefixes ("AAAA" before "AA", "CCC" before "CC"), since the
	 * first match wins. Matching is case-sensitive: "mm" is minutes, "MM" is month.
	 */
	private static final String[] JETONS = { "AAAA", "YYYY", "JJJJ", "DDDD", "MMMM", "JJJ", "DDD", "MMM", "CCC", "AA",
			"YY", "MM", "JJ", "DD", "HH", "mm", "SS", "CC" };

	private static String format(String masque, int annee, int mois, int jour, int h, int mi, int s, int ms) {
		DateFormatSymbols dfs = DateFormatSymbols.getInstance();
		// DayOfWeek 1 (Monday) to 7 (Sunday), %7+1 gives Calendar numbering (Sunday 1). Year 0, as
		// for times and durations, gives index 0, which is not a weekday.
		int jourSemaine = annee == 0 ? 0 : java.time.LocalDate.of(annee, mois, jour).getDayOfWeek().getValue() % 7 + 1;
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < masque.length();) {
			String jeton = null;
			for (String j : JETONS)
				if (masque.startsWith(j, i)) {
					jeton = j;
					break;
				}
			if (jeton == null) {
				res.append(masque.charAt(i++));
				continue;
			}
			i += jeton.length();
			switch (jeton) {
			case "AAAA": case "YYYY": res.append(String.format("%04d", annee)); break;
			case "AA": case "YY": res.append(String.format("%02d", annee % 100)); break;
			case "MMMM": res.append(dfs.getMonths()[mois - 1]); break;
			case "MMM": res.append(dfs.getShortMonths()[mois - 1]); break;
			case "MM": res.append(String.format("%02d", mois)); break;
			case "JJJJ": case "DDDD": res.append(dfs.getWeekdays()[jourSemaine]); break;
			case "JJJ": case "DDD": res.append(dfs.getShortWeekdays()[jourSemaine]); break;
			case "JJ": case "DD": res.append(String.format("%02d", jour)); break;
			case "HH": res.append(String.format("%02d", h)); break;
			case "mm": res.append(String.format("%02d", mi)); break;
			case "SS": res.append(String.format("%02d", s)); break;
			case "CCC": res.append(String.format("%03d", ms)); break;
			// Only "CC" reaches here: hundredths, for example 457 ms gives "45".
			default: res.append(String.format("%02d", ms / 10));
			}
		}
		return res.toString();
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
			// Accounts for leap years: February 2024 gives 29.
			return mois.lengthOfMonth();
		}
	}
}
