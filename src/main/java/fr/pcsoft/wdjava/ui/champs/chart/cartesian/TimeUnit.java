package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import java.util.Calendar;

/**
 * Unité d'un axe de dates/heures, de la plus fine à la plus large (l'ordre est utilisé).
 */
public enum TimeUnit {
	MILLISECOND(Calendar.MILLISECOND, 1, new int[] { 1, 2, 5, 10, 20, 50, 100, 200, 500 }),
	SECOND(Calendar.SECOND, 1000, new int[] { 1, 2, 5, 10, 15, 30 }),
	MINUTE(Calendar.MINUTE, 60000, new int[] { 1, 2, 5, 10, 15, 30 }),
	HOUR(Calendar.HOUR_OF_DAY, 3600000, new int[] { 1, 2, 3, 6, 12 }),
	DAY_OF_MONTH(Calendar.DAY_OF_MONTH, 86400000d, new int[] { 1, 2, 7, 14 }),
	MONTH(Calendar.MONTH, 30.4375 * 86400000d, new int[] { 1, 2, 3, 6 }),
	YEAR(Calendar.YEAR, 365.25 * 86400000d, new int[] { 1, 2, 5, 10, 20, 50, 100 });

	private final int calendarField;
	private final double millisPerUnit;
	private final int[] possibleSteps;

	TimeUnit(int calendarField, double millisPerUnit, int[] possibleSteps) {
		this.calendarField = calendarField;
		this.millisPerUnit = millisPerUnit;
		this.possibleSteps = possibleSteps;
	}

	/** Unité suivante (plus large) ; YEAR reste YEAR. */
	public TimeUnit next() {
		return this == YEAR ? YEAR : values()[ordinal() + 1];
	}

	/** Champ de java.util.Calendar de l'unité. */
	public int getCalendarField() {
		return calendarField;
	}

	/** Pas possibles entre deux repères, en unités, croissants. */
	public int[] getPossibleSteps() {
		return possibleSteps;
	}

	/** Durée moyenne d'une unité en millisecondes. */
	public double getMillisPerUnit() {
		return millisPerUnit;
	}
}
