/*
 * Holiday rule for one exact date, read from an eight-character text as four year digits, then two
 * month and two day digits. The text is parsed again on each call to matches.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Conversions;

final class IsoDateRule extends HolidayRule {
	/**
	 * Is c a match? Rule format: yyyymmdd
	 */
	@Override
	public boolean matches(CalendarDate c) {
		return c.getYear() == Conversions.parseInt(text.substring(0, 4)) 
				&& c.getMonth() == Conversions.parseInt(text.substring(4, 6)) 
				&& c.getDay() == Conversions.parseInt(text.substring(6, 8));
	}
	
	IsoDateRule(String rule) {
		super(rule);
	}
}
