package fr.pcsoft.wdjava.core.utils;

final class HolidayIndexRule extends HolidayRule {
	private final int nFinalJourFerie;

	/**
	 * Is c a match?
	 */
	@Override
	public boolean matches(CalendarDate c) {
		HolidayCalendar.loadHolidayDates(c.getYear());
		return (HolidayCalendar.holidayDates != null) 
				&& (c.getMonth() == HolidayCalendar.holidayDates[nFinalJourFerie][0]
				&& c.getDay() == HolidayCalendar.holidayDates[nFinalJourFerie][1]);
	}
	
	/**
	 * Create a new {@link HolidayIndexRule}.
	 * @param rule The rule text.
	 * @param index The row of {@link HolidayCalendar#holidayDates} to compare with.
	 */
	HolidayIndexRule(String rule, int index) {
		super(rule);
		nFinalJourFerie = index;
	}
}
