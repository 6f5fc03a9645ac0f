package fr.pcsoft.wdjava.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Heures, dates et dates-heures JDBC vers leur forme WLangage.
 */
public class DateTimeUtils {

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
