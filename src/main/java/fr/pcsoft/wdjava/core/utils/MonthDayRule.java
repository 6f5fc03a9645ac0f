package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.CoreUtils;

final class MonthDayRule extends HolidayRule {

	MonthDayRule(String rule) {
		super(rule);
	}

	/**
	 * Is c a match? Rule format: mmdd
	 */
	@Override
	public boolean matches(CalendarDate c) {
		return c.getMonth() == CoreUtils.parseInt(text.substring(0, 2)) && c.getDay() == CoreUtils.parseInt(text.substring(2, 4));
	}
}
