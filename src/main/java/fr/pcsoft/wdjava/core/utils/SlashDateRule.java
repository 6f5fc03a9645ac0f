package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Conversions;

final class SlashDateRule extends HolidayRule {
	/**
	 * Is c a match? The rule holds the month in its first two characters and single digits at positions 3 and 5.
	 */
	@Override
	public boolean matches(CalendarDate c) {
		return c.getMonth() == Conversions.parseInt(text.substring(0, 2)) 
				&& c.getWeekOfMonth() == Conversions.parseInt(text.substring(3, 4)) 
				&& c.getDayOfWeek() == Conversions.parseInt(text.substring(5, 6));
	}
	
	SlashDateRule(String rule) {
		super(rule);
	}
}
