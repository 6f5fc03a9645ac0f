/*
 * Keeps one process-wide set of holiday rules and tests dates against them. addRule picks a rule
 * class from the length of the rule text: two-letter codes for the dates tied to Easter, four
 * characters for a month and day, six for a pattern checked by regex, and eight for a full date.
 * isHoliday turns a WDDate into a CalendarDate and asks each rule in turn. The two-letter rules
 * call loadHolidayDates, which caches one year of those dates in the shared static holidayDates
 * array.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class HolidayCalendar {
	/**
	 * Index 0 is a message key, 1–4 and 6 are the two-letter codes addRule accepts, 5 is the regex
	 * for six-character rules and 7 is the separator used by getRuleDescriptions.
	 */
	private static final String HOLIDAY_STRINGS[] = new String[] { "ERR_JOUR_FERIE_AUCUN"
	, "VS"
	, "LP"
	, "DP"
	, "PE"
	, "\\d\\d\\?[1-5]\\?[1-7]"
	, "JA"
	, ","
	};
	/**
	 * Row indices into holidayDates.
	 */
	private static final int SLOT_EASTER_SUNDAY = 0;
	private static final int SLOT_ASCENSION = 1;
	private static final int SLOT_EASTER_MONDAY = 2;
	private static final int SLOT_WHIT_MONDAY = 3;
	private static final int SLOT_GOOD_FRIDAY = 4;
	/**
	 * Insertion-ordered once created, so descriptions list rules in the order added; a rule with
	 * the same text as one already held is dropped, since HolidayRule equality is by text.
	 */
	private static HashSet<HolidayRule> holidayRules = null;
	/**
	 * Year whose dates are currently in holidayDates; -1 means none are cached.
	 */
	private static short lastYear = -1;
	/**
	 * One row per slot, with column 0 the month and column 1 the day in HolidayTable's month
	 * numbering; null when no table exists for the last requested year.
	 */
	static short[][] holidayDates = null;

	/**
	 * Returns an empty string when no rule was ever added or all were cleared.
	 */
	public static final String getRuleDescriptions() {
		StringBuilder sb = new StringBuilder();
		if (holidayRules == null) {
			return "";
		}
		Iterator<HolidayRule> iterator = holidayRules.iterator();
		HolidayRule rule;
		while (iterator.hasNext()) {
			rule = iterator.next();
			if (sb.length() > 0) {
				sb.append(HOLIDAY_STRINGS[7]);
			}
			sb.append(rule.text);
		}

		return sb.toString();
	}

	public static synchronized void clearRules() {
		if (holidayRules != null) {
			holidayRules.clear();
		}
	}

	public static synchronized boolean matchesAnyRule(CalendarDate date) {
		if (holidayRules != null) {
			Iterator<HolidayRule> iterator = holidayRules.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().matches(date)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Computes the month and day of the movable holidays of the given year, relative to the reference date
	 * returned by {@link HolidayTable}.
	 */
	final static void loadHolidayDates(int year) {
		// Cache hit: this year's dates are already computed.
		if (year == lastYear) {
			return;
		}
		short[] dates = HolidayTable.getDateRuleValues(year);

		if (dates != null) {
			if (holidayDates == null) {
				holidayDates = new short[SLOT_GOOD_FRIDAY + 1][2];
			}

			holidayDates[SLOT_EASTER_SUNDAY][0] = dates[1];
			holidayDates[SLOT_EASTER_SUNDAY][1] = dates[2];
			// Offsets are chained on one calendar: -2 from Easter Sunday gives Good Friday, +3
			// gives Easter Monday, +38 gives Ascension and +11 gives Whit Monday, i.e. 39 and 50
			// days after Easter. Months roll over; e.g. Easter on March 31 gives April 1, May 9
			// and May 20.
			GregorianCalendar calendar = CoreUtils.newCalendar();
			calendar.set(year, HolidayTable.toCalendarMonth(dates[1]), dates[2]);
			calendar.add(Calendar.DAY_OF_YEAR, -2);
			holidayDates[SLOT_GOOD_FRIDAY][0] = (short) HolidayTable.fromCalendarMonth(calendar.get(Calendar.MONTH));
			holidayDates[SLOT_GOOD_FRIDAY][1] = (short) calendar.get(Calendar.DATE);
			calendar.add(Calendar.DAY_OF_YEAR, 3);
			holidayDates[SLOT_EASTER_MONDAY][0] = (short) HolidayTable.fromCalendarMonth(calendar.get(Calendar.MONTH));
			holidayDates[SLOT_EASTER_MONDAY][1] = (short) calendar.get(Calendar.DATE);
			calendar.add(Calendar.DAY_OF_YEAR, 38);
			holidayDates[SLOT_ASCENSION][0] = (short) HolidayTable.fromCalendarMonth(calendar.get(Calendar.MONTH));
			holidayDates[SLOT_ASCENSION][1] = (short) calendar.get(Calendar.DATE);
			calendar.add(Calendar.DAY_OF_YEAR, 11);
			holidayDates[SLOT_WHIT_MONDAY][0] = (short) HolidayTable.fromCalendarMonth(calendar.get(Calendar.MONTH));
			holidayDates[SLOT_WHIT_MONDAY][1] = (short) calendar.get(Calendar.DATE);

			lastYear = (short) year;

		} else {
			// With no table for the year, every index rule fails for it, and the next call tries
			// again since the cache is reset.
			holidayDates = null;
			lastYear = -1;
		}
	}

	/**
	 * The set is created on the first call; unknown codes and lengths other than 2, 4, 6 and 8 are
	 * ignored without error.
	 */
	public static final synchronized void addRule(String rule) {
		if (holidayRules == null) {
			holidayRules = new LinkedHashSet<HolidayRule>();
		}
		switch (rule.length()) {
		case 2:
			// Stays -1 when the text is not one of the five codes, so nothing is added.
			int slot = -1;
			if (rule.equals(HOLIDAY_STRINGS[3])) {
				slot = SLOT_EASTER_SUNDAY;
			} else if (rule.equals(HOLIDAY_STRINGS[2])) {
				slot = SLOT_EASTER_MONDAY;
			} else if (rule.equals(HOLIDAY_STRINGS[6])) {
				slot = SLOT_ASCENSION;
			} else if (rule.equals(HOLIDAY_STRINGS[4])) {
				slot = SLOT_WHIT_MONDAY;
			} else if (rule.equals(HOLIDAY_STRINGS[1])) {
				slot = SLOT_GOOD_FRIDAY;
			}

			if (slot >= 0) {
				holidayRules.add(new HolidayIndexRule(rule, slot));
			}
			break;
		case 4:
			holidayRules.add(new MonthDayRule(rule));
			break;
		case 6:
			// The text must be two digits, '?', a digit 1–5, '?', a digit 1–7; e.g. "05?2?1"
			// becomes a rule on month 5, week 2, day of week 1.
			if (rule.matches(HOLIDAY_STRINGS[5])) {
				holidayRules.add(new SlashDateRule(rule));
			}
			break;
		case 8:
			holidayRules.add(new IsoDateRule(rule));
			break;
		}
	}

	/**
	 * An error is reported only when no rule was ever added; after clearRules the set still
	 * exists, so the result is just false.
	 */
	public static boolean isHoliday(WDDate date, boolean displayError) {
		if (holidayRules == null) {
			if (displayError) {
				WDErreurManager.reportError(Messages.getBundleText(HOLIDAY_STRINGS[0]));
			}
			return false;
		}
		if (!date.isValid()) {
			return false;
		}

		return matchesAnyRule(new CalendarDate(date));
	}

/**
 * XORs each character in place with one of five constants chosen by its index modulo 5 and returns
 * the interned string.
 */
private static String decodeString(char[] key) {
		int keyLength = key.length;
		for (int x = 0; keyLength > x; x++) {
			switch (x % 5) {
			case 0:
				key[x] ^= 30;
				break;
			case 1:
				key[x] ^= 74;
				break;
			case 2:
				key[x] ^= 81;
				break;
			case 3:
				key[x] ^= 43;
				break;
			default:
				key[x] ^= 32;
				break;
			}
		}
		return (new String(key)).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 32;
		}
		return ac;
	}		
}
