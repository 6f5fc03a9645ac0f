/*
 * Tests the static holiday rules of HolidayCalendar, which clear() resets before each test so
 * rules do not carry over. The rules are Easter-relative codes, fixed dates, and n-th weekday
 * rules. The test also covers the weekday, range and equality checks of CalendarDate.
 */
package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.types.WDDate;

import org.junit.Before;
import org.junit.Test;

public class HolidayCalendarTest {

	@Before
	public void clear() {
		HolidayCalendar.clearRules();
	}

	private static boolean ferie(String date) {
		return HolidayCalendar.isHoliday(new WDDate(date), false);
	}

	@Test
	public void easterRelativeRulesFollowEasterOfEachYear() {
		for (String code : new String[] { "DP", "LP", "JA", "PE", "VS" }) {
			// Taken together, these five codes mark days at offsets 0, +1, +39, +50 and −2 from
			// Easter. In 2024 that gives 31 Mar, 1 Apr, 9 May, 20 May and 29 Mar.
			HolidayCalendar.addRule(code);
		}
		// Pâques 2024 : 31 mars ; 2025 : 20 avril.
		for (String date : new String[] { "20240331", "20240401", "20240509", "20240520", "20240329", "20250420",
				"20250421", "20250529", "20250609", "20250418" }) {
			assertTrue(date, ferie(date));
		}
		// The day before Easter is not covered by any of the codes.
		assertFalse(ferie("20240330"));
		assertFalse(ferie("20250401"));
	}

	@Test
	public void fixedAndRelativeDateRules() {
		HolidayCalendar.addRule("0501");
		// A rule with a year applies to that year only, while "0501" applies every year, as the
		// 2030 check shows.
		HolidayCalendar.addRule("20241111");
		HolidayCalendar.addRule("11?4?4"); // 4e jeudi de novembre
		// This malformed rule is dropped, so it does not appear in the descriptions.
		HolidayCalendar.addRule("11x4?4"); // refusée
		assertTrue(ferie("20300501"));
		assertTrue(ferie("20241111"));
		assertFalse(ferie("20251111"));
		assertTrue(ferie("20241128"));
		assertTrue(ferie("20231123"));
		// 21 Nov 2024 is the third Thursday, not the fourth.
		assertFalse(ferie("20241121"));
		// A date that does not exist is never a holiday.
		assertFalse(ferie("20240230"));
		// Descriptions are joined with commas in the order the rules were added.
		assertEquals("0501,20241111,11?4?4", HolidayCalendar.getRuleDescriptions());
		assertTrue(new CalendarDate(new WDDate("20240501")).isHoliday());
	}

	@Test
	public void calendarDateWeekdaysAndRange() {
		CalendarDate samedi = new CalendarDate(new WDDate("20240601"));
		assertTrue(samedi.isSaturday());
		assertTrue(new CalendarDate(new WDDate("20240602")).isSunday());
		// Monday counts as day 1.
		assertEquals(1, new CalendarDate(new WDDate("20240603")).getDayOfWeek());
		CalendarDate min = new CalendarDate(new WDDate("20240602"));
		// The arguments are a lower and an upper bound. Saturday the 1st falls before a minimum of
		// Sunday the 2nd, so it is out of range. With that Sunday as the maximum instead, it is in
		// range.
		assertTrue(samedi.isOutOfRange(min, null));
		assertFalse(samedi.isOutOfRange(null, min));
		assertEquals(samedi, new CalendarDate(new WDDate("20240601")));
	}
}
