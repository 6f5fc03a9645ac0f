package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Jour du calendrier (année, mois de 1 à 12, jour), comparable et utilisable comme clé.
 */
public final class CalendarDate implements Comparable<CalendarDate> {

	private final int year;
	private final int month;
	private final int day;

	public CalendarDate(WDDate date) {
		String valeur = date.getString();
		year = Conversions.parseInt(valeur.substring(0, 4));
		month = Conversions.parseInt(valeur.substring(4, 6));
		day = Conversions.parseInt(valeur.substring(6, 8));
	}

	public CalendarDate(GregorianCalendar calendar) {
		year = calendar.get(Calendar.YEAR);
		month = HolidayTable.fromCalendarMonth(calendar.get(Calendar.MONTH));
		day = calendar.get(Calendar.DATE);
	}

	public static CalendarDate today() {
		return new CalendarDate(CoreUtils.newCalendar());
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	private GregorianCalendar toCalendar() {
		GregorianCalendar calendar = CoreUtils.newCalendar();
		calendar.clear();
		calendar.set(year, HolidayTable.toCalendarMonth(month), day);
		return calendar;
	}

	/**
	 * Jour de la semaine : 1 (lundi) à 7 (dimanche).
	 */
	public int getDayOfWeek() {
		return (toCalendar().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/**
	 * Rang de ce jour de semaine dans le mois (1 pour le premier lundi, mardi... du mois).
	 */
	public int getWeekOfMonth() {
		return (day - 1) / 7 + 1;
	}

	/**
	 * Date au format "AAAAMMJJ".
	 */
	public String getChaine() {
		return String.format("%04d%02d%02d", year, month, day);
	}

	public boolean isSameDay(CalendarDate other) {
		return other != null && year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int compareTo(CalendarDate other) {
		return getChaine().compareTo(other.getChaine());
	}

	public boolean isAfter(CalendarDate other) {
		return getChaine().compareTo(other.getChaine()) > 0;
	}

	/**
	 * Vrai si la date est avant min ou après max (une borne null n'est pas prise en compte).
	 */
	public boolean isOutOfRange(CalendarDate min, CalendarDate max) {
		return (min != null && min.isAfter(this)) || (max != null && isAfter(max));
	}

	public boolean isHoliday() {
		return HolidayCalendar.matchesAnyRule(this);
	}

	public boolean isSaturday() {
		return getDayOfWeek() == 6;
	}

	public boolean isSunday() {
		return getDayOfWeek() == 7;
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof CalendarDate && isSameDay((CalendarDate) object);
	}

	@Override
	public int hashCode() {
		return (year * 16 + month) * 32 + day;
	}

	@Override
	public String toString() {
		return getChaine();
	}
}
