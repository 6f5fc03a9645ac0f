/*
 * Formats a Date in the default time zone into fixed-width digit strings. Each call creates a new
 * SimpleDateFormat, a class that is not thread-safe, so no formatter is shared between threads.
 */
package fr.pcsoft.wdjava.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates et heures au format WLangage (AAAAMMJJ, HHMMSSCCC, AAAAMMJJHHMMSSCCC).
 */
public class DateTimeUtils {

	/**
	 * Example: 14:05:09.007 gives "140509007".
	 */
	public static String toTimeString(Date value) {
		return new SimpleDateFormat("HHmmssSSS").format(value);
	}

	public static String toDateString(Date value) {
		return new SimpleDateFormat("yyyyMMdd").format(value);
	}

	public static String toDateTimeString(Date value) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(value);
	}
}
