/*
 * Holiday rule matching a month and day in any year, read from a four-character text with the
 * month first, e.g. 0501 matches day 1 of month 5.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Conversions;

final class MonthDayRule extends HolidayRule {

	MonthDayRule(String rule) {
		super(rule);
	}

	/**
	 * Is c a match? Rule format: mmdd
	 */
	@Override
	public boolean matches(CalendarDate c) {
		return c.getMonth() == Conversions.parseInt(text.substring(0, 2)) && c.getDay() == Conversions.parseInt(text.substring(2, 4));
	}
}
