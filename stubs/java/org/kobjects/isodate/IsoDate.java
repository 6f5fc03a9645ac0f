// Stand-in for kObjects' IsoDate (org.kobjects.isodate), which the web-service runtime calls and no registry serves.
// Written from the project's callers (ws.soap.marshal.DateMarshal); see README.md, "Stand-ins".
package org.kobjects.isodate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads ISO 8601 / XSD date, time and dateTime texts; without a zone, the text is in local time. */
public class IsoDate {

    public static final int DATE = 1;
    public static final int TIME = 2;
    public static final int DATE_TIME = 3;

    private static final String DATE_PART = "(-?\\d{4,})-(\\d\\d)-(\\d\\d)";
    private static final String TIME_PART = "(\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d+))?";
    private static final String ZONE_PART = "(Z|[+-]\\d\\d:\\d\\d)?";

    public static Date stringToDate(String text, int type) {
        String pattern = (type == DATE ? DATE_PART : type == TIME ? TIME_PART : DATE_PART + "T" + TIME_PART) + ZONE_PART;
        Matcher m = Pattern.compile(pattern).matcher(text.trim());
        if (!m.matches()) {
            throw new NumberFormatException(text);
        }
        String zone = m.group(m.groupCount());
        Calendar c = Calendar.getInstance(zone == null ? TimeZone.getDefault()
                : TimeZone.getTimeZone(zone.equals("Z") ? "GMT" : "GMT" + zone));
        c.clear();
        c.set(1970, Calendar.JANUARY, 1);
        int g = 1;
        if (type != TIME) {
            c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
            g = 4;
        }
        if (type != DATE) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(g)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(g + 1)));
            c.set(Calendar.SECOND, Integer.parseInt(m.group(g + 2)));
            if (m.group(g + 3) != null) {
                c.set(Calendar.MILLISECOND, Integer.parseInt((m.group(g + 3) + "00").substring(0, 3)));
            }
        }
        return c.getTime();
    }
}
