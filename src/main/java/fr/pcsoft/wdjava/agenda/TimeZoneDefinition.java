package fr.pcsoft.wdjava.agenda;

import java.util.TimeZone;

/**
 * Fuseau horaire (VTIMEZONE) d'un contenu iCalendar.
 */
final class TimeZoneDefinition {

	private final TimeZone timeZone;

	TimeZoneDefinition(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
