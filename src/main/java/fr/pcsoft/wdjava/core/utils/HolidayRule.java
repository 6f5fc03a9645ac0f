/*
 * Base of the holiday rules: keeps the rule text and bases equals and hashCode on it, so a set
 * holds one rule per distinct text; subclasses supply matches.
 */
package fr.pcsoft.wdjava.core.utils;

abstract class HolidayRule {
	protected String text = "";

	public HolidayRule(String rule) {
		this.text = rule;
	}

	public boolean equals(Object object) {
		if (object instanceof HolidayRule) {
			return ((HolidayRule) object).text.equals(text);
		}

		return super.equals(object);
	}

	public int hashCode() {
		return text.hashCode();
	}

	public abstract boolean matches(CalendarDate date);
}
