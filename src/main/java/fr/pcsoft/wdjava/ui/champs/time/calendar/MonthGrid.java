/*
 * Holds the displayed year and month and a 6×7 matrix of consecutive dates. The matrix starts on
 * the requested first weekday, on or before day 1. Navigation computes the neighboring month and
 * calls updateMonth. updateMonth refills the matrix and notifies the listener only when the month
 * or year actually changes. Year and month start at −1, so the first updateMonth always fills the
 * grid.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.core.utils.HolidayTable;

import java.util.GregorianCalendar;

class MonthGrid {

	protected int year = -1;
	protected int month = -1;

	protected CalendarDate days[][] = new CalendarDate[6][7];

	private MonthChangeListener listener = null;

	MonthGrid(MonthChangeListener listener) {
		this.listener = listener;
	}

	public final void clear() {
		if (days != null) {
			for (int row = 0, rows = days.length; row < rows; row++) {
				for (int col = 0, cols = days[row].length; col < cols; col++) {
					days[row][col] = null;
				}
			}
			days = null;
		}
	}

	/**
	 * December rolls over to January of the next year. Stepping beyond December 9999 is ignored.
	 */
	protected void goToNextMonth(int firstWD) {
		int currentMonth = month;
		int currentYear = year;

		if (currentMonth == 12) {
			if (currentYear >= 9999)
				return;
			currentYear++;
			currentMonth = 1;
		} else {
			currentMonth += 1;
		}

		updateMonth(currentMonth, currentYear, firstWD);
	}

	final CalendarDate getDay(int row, int col) {
		// Indices outside the matrix give null instead of an exception.
		if (row < 0 || row >= days.length || col < 0 || col >= days[row].length) {
			return null;
		}
		return days[row][col];
	}

	public boolean isWithinGrid(CalendarDate date) {
		final CalendarDate first = days[0][0];
		final CalendarDate last = days[5][6];

		// Both bounds are inclusive. The result is false while the grid has not been filled.
		return first != null && !(first.isAfter(date))
				&& last != null && !(date.isAfter(last));
	}

	public final void fillDays(int firstWD) {
		GregorianCalendar calendar = CoreUtils.newCalendar();

		calendar.set(year, HolidayTable.toCalendarMonth(month), 1);
		byte wd = HolidayTable.toWeekDay(calendar.get(GregorianCalendar.DAY_OF_WEEK));
		// Moves back from the 1st to the first-weekday column. If the 1st has weekday 3 and the
		// week starts on 1, diff is −2 and the grid starts two days earlier. If the 1st has
		// weekday 1 and the week starts on 2, diff−7 gives −6.
		if (wd != firstWD) {
			int diff = (firstWD - wd);
			if (wd < firstWD) {
				calendar.add(GregorianCalendar.DAY_OF_YEAR, diff - 7);
			} else {
				calendar.add(GregorianCalendar.DAY_OF_YEAR, diff);
			}
		} else {
			// When the 1st already falls on the first weekday, a whole week of the previous month
			// is shown before it. Day 1 therefore always sits in the second row.
			calendar.add(GregorianCalendar.DAY_OF_YEAR, -7);
		}

		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				// Each cell gets its own CalendarDate built from the calendar's current position,
				// then the calendar advances one day.
				days[row][col] = new CalendarDate(calendar);
				calendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
			}
		}
	}

	protected void goToPreviousMonth(int firstWD) {
		int currentMonth = month;
		int currentYear = year;

		// January rolls back to December of the previous year. Going back from January of year 1
		// is ignored.
		if (currentMonth == 1) {
			if (currentYear <= 1) {
				return;
			}
			currentMonth = 12;
			currentYear--;
		} else {
			currentMonth -= 1;
		}

		updateMonth(currentMonth, currentYear, firstWD);
	}

	protected void updateMonth(int newMonth, int newYear, int firstWD) {
		if (newMonth == month && year == newYear) {
			return;
		}
		month = newMonth;
		year = newYear;

		fillDays(firstWD);

		if (listener != null) {
			listener.onChangementMois();
		}
	}

	/**
	 * Copies the CalendarDate references, not new dates. Both grids then point to the same date
	 * objects. The listener is not notified.
	 */
	public final MonthGrid copyFrom(MonthGrid grid) {
		year = grid.year;
		month = grid.month;

		for (int row = 0, rt = days.length; row < rt; row++) {
			for (int col = 0, ct = days[row].length; col < ct; col++) {
				days[row][col] = grid.days[row][col];
			}
		}
		return this;
	}

	final int getMonth() {
		return month;
	}

	public final void setListener(MonthChangeListener listener) {
		this.listener = listener;
	}

	final int getYear() {
		return year;
	}
}
