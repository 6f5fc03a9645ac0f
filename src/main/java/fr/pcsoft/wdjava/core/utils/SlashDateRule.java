package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.CoreUtils;

final class SlashDateRule extends HolidayRule {
	/**
	 * Is c a match? The rule holds the month in its first two characters and single digits at positions 3 and 5.
	 */
	@Override
	public boolean matches(CalendarDate c) {
		return c.getMonth() == CoreUtils.parseInt(text.substring(0, 2)) 
				&& c.getWeekOfMonth() == CoreUtils.parseInt(text.substring(3, 4)) 
				&& c.getDayOfWeek() == CoreUtils.parseInt(text.substring(5, 6));
	}
	
	SlashDateRule(String rule) {
		super(rule);
	}
}
