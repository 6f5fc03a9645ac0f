package fr.pcsoft.wdjava.agenda;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * Valeur DATE-TIME iCalendar : un instant.
 */
final class DateTimeValue {

	private final Date instant;

	DateTimeValue(Date instant) {
		this.instant = instant;
	}

	DateTimeValue(WDDateHeure dateHeure) {
		this(new Date(dateHeure.getTimeInMillis()));
	}

	/**
	 * @return l'instant en date-heure WLangage dans le fuseau donné.
	 */
	WDDateHeure withTimeZone(TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		format.setTimeZone(timeZone);
		return new WDDateHeure(format.format(instant));
	}
}
