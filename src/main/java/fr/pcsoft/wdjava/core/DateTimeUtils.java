package fr.pcsoft.wdjava.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates et heures au format WLangage.
 */
public class DateTimeUtils {

	/**
	 * @return la date-heure au format AAAAMMJJHHMMSSCCC.
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
	}
}
