package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.utils.HolidayTable;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.util.Date;

/**
 * Turns a date-time text into a localized relative phrase, reusing one parsed-date object and one
 * current-time object across calls. formatRelativeDate fills counter fields (years, months, weeks,
 * days, hours, minutes, seconds) from the two dates. buildPhrase then picks a phrase index from
 * the coarsest unit that applies, and getPhrase fetches that phrase from the project's language
 * options or from the message catalog. replaceTokens swaps the unit tokens in the phrase for
 * positional markers and runs one split helper, which resets the counters and recomputes only the
 * units the phrase shows. All counters live in instance fields, so each call overwrites the
 * previous call's values.
 */
public class RelativeDateFormatter {
    /**
     * Each PHRASE_n constant equals n. They serve both as phrase indices for getPhrase and as
     * indices into PHRASE_TABLE.
     */
    private static final int PHRASE_22 = 22;
    private static final int PHRASE_6 = 6;
    private static final int PHRASE_0 = 0;
    private static final int PHRASE_19 = 19;
    private static final int PHRASE_3 = 3;
    private static final int PHRASE_17 = 17;
    private static final int PHRASE_13 = 13;
    private static final int PHRASE_21 = 21;
    private static final int PHRASE_7 = 7;
    private static final int PHRASE_12 = 12;
    private static final int PHRASE_2 = 2;
    private static final int PHRASE_15 = 15;
    private static final int PHRASE_1 = 1;
    private static final int PHRASE_23 = 23;
    private static final int PHRASE_14 = 14;
    /**
     * The TOKEN_ fields hold the unit tokens a phrase may contain. replaceTokens tests for them
     * from the largest unit down to seconds.
     */
    private static final String TOKEN_1;
    private static final int PHRASE_11 = 11;
    private static final String TOKEN_6;
    /**
     * The counters hold raw totals after formatRelativeDate, and a split helper may then replace
     * them with a whole-unit-plus-remainder breakdown before formatting.
     */
    private int yearsDiff = 0;
    /**
     * Decides whether a "(s)" marker becomes "s" or is removed. replaceTokens sets it on every
     * call from the counter of the largest unit it found.
     */
    private boolean hasPlural = true;
    private static final int PHRASE_4 = 4;
    private static final String TOKEN_7;
    private static final int PHRASE_8 = 8;
    private int monthsDiff = 0;
    private static final String TOKEN_2;
    private static final String TOKEN_4;
    private int daysDiff = 0;
    /**
     * True when now.compare(parsedDate) is positive. Each phrase choice and each month or day
     * split branches on it.
     */
    private boolean isFuture = false;
    /**
     * now and parsedDate are created on first use and refilled with setValeur on later calls.
     */
    private WDDateHeure now = null;
    private WDDuree duration = null;
    private static final int PHRASE_16 = 16;
    private static final String TOKEN_8;
    private long secondsDiff = 0;
    private long minutesDiff = 0L;
    private long hoursDiff = 0L;
    private static final String TOKEN_5;
    private static final String TOKEN_3;
    private static final String TOKEN_9;
    private int weeksDiff = 0;
    private static final int PHRASE_18 = 18;
    /**
     * Entry 0 is the plural marker, 1 the unit given to Conversions.toDuration, 2 the message-key
     * prefix, and 3 to 9 the positional markers that replace unit tokens.
     */
    private static final String[] PHRASE_TABLE;
    private WDDateHeure parsedDate = null;
    private static final int PHRASE_10 = 10;
    private static final int PHRASE_9 = 9;
    private static final int PHRASE_5 = 5;
    private static final int PHRASE_20 = 20;
    
    static {
        String[] table = new String[10];
        TOKEN_1 = "%MOIS%";
        TOKEN_2 = "%HEURE%";
        TOKEN_3 = "%JOUR%";
        TOKEN_4 = "%SEMAINE%";
        TOKEN_5 = "%MINUTE%";
        TOKEN_6 = "%ANNEE%";
        TOKEN_7 = "%YEAR%";
        TOKEN_8 = "%DAY%";
        TOKEN_9 = "%SECONDE%";
        table[0] = "(s)";
        table[1] = "ms";
        table[2] = "DATE_RELATIVE_";
        // Marker %n pairs with the nth value formatRelativeDate passes to TextUtils2.format: %1
        // years, %2 months, %3 weeks, %4 days, %5 hours, %6 minutes, %7 seconds.
        table[3] = "%3";
        table[4] = "%6";
        table[5] = "%2";
        table[6] = "%4";
        table[7] = "%1";
        table[8] = "%7";
        table[9] = "%5";
        PHRASE_TABLE = table;
    }
    
    /**
     * Splits the year gap into whole years plus months and returns 0 while a whole year is left.
     * When no whole year remains, it hands off to computeDayRemainder and returns that method's
     * leftover day count.
     */
    private int computeMonthRemainder() {
        int years = yearsDiff;
        // Every counter is cleared, so only the fields set below survive.
        resetCounters();
        if (years == 0) {
            yearsDiff = 0;
            return computeDayRemainder();
        } 
        if (isFuture) {
            // Here the parsed month and day fall on or before now's within the year, so the raw
            // year count is complete and the months are the plain month gap.
            if ((parsedDate.getMonth() == now.getMonth() && parsedDate.getDay() <= now.getDay()) || parsedDate.getMonth() < now.getMonth()) {
                yearsDiff = years;
                monthsDiff = Math.abs(parsedDate.getMonth() - now.getMonth());
            } else {
                // Otherwise the last year is incomplete, so one year is taken off; if none are
                // left, the split moves down to months and days.
                yearsDiff = --years;
                if (yearsDiff == 0) {
                    return computeDayRemainder();
                } 
                // Months from the parsed month to year end, counted inclusively, plus the months
                // gone in now's year. Parsed month 10 and now month 3 give 3 + 2 = 5.
                int monthsLeftInYear = 12 - parsedDate.getMonth() + 1;
                monthsDiff = monthsLeftInYear + Math.abs(1 - now.getMonth());
            } 
        } else if ((parsedDate.getMonth() == now.getMonth() && parsedDate.getDay() >= now.getDay()) || parsedDate.getMonth() > now.getMonth()) {
            yearsDiff = years;
            monthsDiff = Math.abs(parsedDate.getMonth() - now.getMonth());
        } else {
            yearsDiff = --years;
            if (yearsDiff == 0) {
                return computeDayRemainder();
            } 
            // Parsed month 2 and now month 9 give 2 + 3 = 5.
            monthsDiff = parsedDate.getMonth() + Math.abs(now.getMonth() - 12);
        } 
        return 0;
    }
    
    /**
     * Returns dateText unchanged when it does not parse or when no phrase is found. Otherwise it
     * fills the counters, picks a phrase and fills in its markers.
     */
    public final String formatRelativeDate(String dateText) {
        String phrase;
        if (parsedDate == null) {
            parsedDate = new WDDateHeure(dateText);
        } else {
            parsedDate.setValeur(dateText);
        } 
        if (!parsedDate.isValid()) {
            return dateText;
        } 
        if (now == null) {
            now = new WDDateHeure();
        } else {
            // now is refreshed to the current time on every call, so the same text yields
            // different phrases over time.
            now.setValeur(DateTimeUtils.toDateTimeString(new Date()));
        } 
        isFuture = (now.compare(parsedDate) > 0.0);
        yearsDiff = Math.abs(now.getYear() - parsedDate.getYear());
        int dateDayNumber = parsedDate.getDayNumber();
        int nowDayNumber = now.getDayNumber();
        daysDiff = Math.abs(dateDayNumber - nowDayNumber);
        // On the same day number, a text of at most eight characters gets phrase 23 at once,
        // before any counter below is computed.
        if (daysDiff == 0 && dateText.length() <= 8) {
            return getPhrase(RelativeDateFormatter.PHRASE_23);
        } 
        // Months are compared as year * 12 + month. Year 10 month 2 against year 9 month 11 gives
        // 122 - 119 = 3.
        monthsDiff = Math.abs((now.getMonth() + now.getYear() * 12) - (parsedDate.getMonth() + parsedDate.getYear() * 12));
        int dateWeekDay = parsedDate.getDayOfWeek();
        int nowWeekDay = now.getDayOfWeek();
        // Move both days back to the first day of their week
        if (dateWeekDay != 1)
            dateDayNumber = dateDayNumber - dateWeekDay + 1; 
        if (nowWeekDay != 1)
            nowDayNumber = nowDayNumber - nowWeekDay + 1; 
        // After both day numbers move back to their week's first day, day 100 on weekday 3 becomes
        // 98 and day 110 on weekday 6 becomes 105. That gives 1 week, although the raw gap is 10
        // days.
        weeksDiff = Math.abs(dateDayNumber - nowDayNumber) / 7;
        // The duration is built with unit "ms", so dividing by 1000 gives seconds; minutes and
        // hours are truncated totals of the same span.
        duration = Conversions.toDuration(HolidayTable.difference(parsedDate, now), PHRASE_TABLE[RelativeDateFormatter.PHRASE_1]);
        secondsDiff = Math.abs(duration.getDuree()) / 1000L;
        minutesDiff = secondsDiff / 60L;
        hoursDiff = minutesDiff / 60L;
        String template = buildPhrase();
        if (TextUtils2.isEmpty(template))
            return dateText; 
        String replaced = replaceTokens(template);
        // The plural marker is replaced only when found after the first character.
        if (replaced.indexOf(PHRASE_TABLE[RelativeDateFormatter.PHRASE_0]) > 0) {
            phrase = TextUtils2.replace(replaced, PHRASE_TABLE[RelativeDateFormatter.PHRASE_0], hasPlural ? "s" : "");
        } else {
            phrase = replaced;
        } 
        // The order of this array fixes which counter each %1 to %7 marker receives.
        return TextUtils2.format(phrase, new String[] { String.valueOf(yearsDiff), String.valueOf(monthsDiff), String.valueOf(weeksDiff), String.valueOf(daysDiff), String.valueOf(hoursDiff), String.valueOf(minutesDiff), String.valueOf(secondsDiff) });
    }
    
    /**
     * Sets monthsDiff to the whole months between the dates and returns the leftover days. When
     * the day of the month has not been reached, it borrows the length of a month.
     */
    private int computeDayRemainder() {
        int monthSpan = Math.abs((now.getMonth() + now.getYear() * 12) - (parsedDate.getMonth() + parsedDate.getYear() * 12));
        if (monthSpan == 0) {
            monthsDiff = monthSpan;
            return Math.abs(now.getDay() - parsedDate.getDay());
        } 
        // The last month is first assumed incomplete; the branches below add it back when the day
        // has been reached.
        monthSpan--;
        if (isFuture) {
            if (now.getDay() < parsedDate.getDay()) {
                monthsDiff = monthSpan;
                // Days left in the parsed date's month, using the day count HolidayTable.monthOf
                // reports, plus days into now's month. Day 28 of a 31-day month with now on day 5
                // gives 3 + 5 = 8.
                return Math.abs(parsedDate.getDay() - HolidayTable.monthOf(parsedDate.getYear(), parsedDate.getMonth()).getDayCount()) + now.getDay();
            } 
            if (parsedDate.getDay() == now.getDay()) {
                monthsDiff = ++monthSpan;
                return 0;
            } 
            monthsDiff = ++monthSpan;
            return Math.abs(parsedDate.getDay() - now.getDay());
        } 
        if (now.getDay() > parsedDate.getDay()) {
            monthsDiff = monthSpan;
            // Now on day 20 of a 30-day month with the parsed date on day 4 gives 10 + 4 = 14.
            return Math.abs(now.getDay() - HolidayTable.monthOf(now.getYear(), now.getMonth()).getDayCount()) + parsedDate.getDay();
        } 
        if (now.getDay() == parsedDate.getDay()) {
            monthsDiff = ++monthSpan;
            return 0;
        } 
        monthsDiff = ++monthSpan;
        return Math.abs(parsedDate.getDay() - now.getDay());
    }
    
    /**
     * Minutes fold in the duration's days and hours: 1 day, 2 hours and 5 minutes gives (24 + 2) *
     * 60 + 5 = 1565. Seconds keep only the seconds part.
     */
    private void splitSecondsAndMinutes() {
        resetCounters();
        minutesDiff = (Math.abs(duration.getDays()) * 24 + Math.abs(duration.getHours())) * 60 + Math.abs(duration.getMinutes());
        secondsDiff = Math.abs(duration.getSeconds());
    }
    
    /**
     * Hours fold in the days, so 1 day and 3 hours gives 27; minutes keep only the minutes part.
     */
    private void splitHoursAndMinutes() {
        resetCounters();
        hoursDiff = Math.abs(duration.getHours()) + Math.abs(duration.getDays()) * 24;
        minutesDiff = Math.abs(duration.getMinutes());
    }
    
    /**
     * Tests run in a fixed order and the first match wins. Each pair gives a future index from 0
     * to 10 or a past index from 12 to 22, and index 11 means no difference in seconds.
     */
    private String buildPhrase() {
        int phraseIndex = 0;
        // Exactly one day number apart is tested before the time units, so it wins even when fewer
        // than 24 hours separate the two texts.
        if (daysDiff == 1) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_7 : RelativeDateFormatter.PHRASE_15);
        } else if (secondsDiff == 0L) {
            phraseIndex = RelativeDateFormatter.PHRASE_11;
        } else if (secondsDiff < 60L) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_10 : RelativeDateFormatter.PHRASE_12);
        } else if (minutesDiff < 60L) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_9 : RelativeDateFormatter.PHRASE_13);
        } else if (hoursDiff < 24L) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_8 : RelativeDateFormatter.PHRASE_14);
        } else if (daysDiff > 1 && weeksDiff == 0) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_6 : RelativeDateFormatter.PHRASE_16);
        } else if (weeksDiff == 1) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_5 : RelativeDateFormatter.PHRASE_17);
        } else if (weeksDiff > 1 && monthsDiff == 0) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_4 : RelativeDateFormatter.PHRASE_18);
        } else if (monthsDiff == 1) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_3 : RelativeDateFormatter.PHRASE_19);
        } else if (monthsDiff > 1 && yearsDiff == 0) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_2 : RelativeDateFormatter.PHRASE_20);
        } else if (yearsDiff == 1) {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_1 : RelativeDateFormatter.PHRASE_21);
        } else {
            phraseIndex = (isFuture ? RelativeDateFormatter.PHRASE_0 : RelativeDateFormatter.PHRASE_22);
        } 
        return getPhrase(phraseIndex);
    }
    
    /**
     * Finds the largest unit token in the phrase and swaps it, plus the next smaller token when
     * present, for its marker. It then recomputes the counters to match those units; the plural
     * follows the largest unit.
     */
    private String replaceTokens(String phrase) {
        if (phrase.indexOf(TOKEN_6) >= 0 || phrase.indexOf(TOKEN_7) >= 0) {
            phrase = TextUtils2.replace(phrase, TOKEN_6, PHRASE_TABLE[RelativeDateFormatter.PHRASE_7]);
            phrase = TextUtils2.replace(phrase, TOKEN_7, PHRASE_TABLE[RelativeDateFormatter.PHRASE_7]);
            // Without a month token, the raw year count from formatRelativeDate stays as it is.
            if (phrase.indexOf(TOKEN_1) >= 0) {
                phrase = TextUtils2.replace(phrase, TOKEN_1, PHRASE_TABLE[RelativeDateFormatter.PHRASE_5]);
                computeWeeksFromRemainder();
            } 
            hasPlural = (yearsDiff >= 2);
        } else if (phrase.indexOf(TOKEN_1) >= 0) {
            phrase = TextUtils2.replace(phrase, TOKEN_1, PHRASE_TABLE[RelativeDateFormatter.PHRASE_5]);
            // Without a week token, monthsDiff stays the total month span.
            if (phrase.indexOf(TOKEN_4) >= 0) {
                phrase = TextUtils2.replace(phrase, TOKEN_4, PHRASE_TABLE[RelativeDateFormatter.PHRASE_3]);
                resetAndSplitWeeks();
            } 
            hasPlural = (monthsDiff >= 2);
        } else if (phrase.indexOf(TOKEN_4) >= 0) {
            phrase = TextUtils2.replace(phrase, TOKEN_4, PHRASE_TABLE[RelativeDateFormatter.PHRASE_3]);
            // Without a day token, weeksDiff stays the week-aligned count from formatRelativeDate.
            if (phrase.indexOf(TOKEN_3) >= 0 || phrase.indexOf(TOKEN_8) >= 0) {
                phrase = TextUtils2.replace(phrase, TOKEN_3, PHRASE_TABLE[RelativeDateFormatter.PHRASE_6]);
                phrase = TextUtils2.replace(phrase, TOKEN_8, PHRASE_TABLE[RelativeDateFormatter.PHRASE_6]);
                splitDaysIntoWeeks();
            } 
            hasPlural = (weeksDiff >= 2);
        } else if (phrase.indexOf(TOKEN_3) >= 0 || phrase.indexOf(TOKEN_8) >= 0) {
            phrase = TextUtils2.replace(phrase, TOKEN_3, PHRASE_TABLE[RelativeDateFormatter.PHRASE_6]);
            phrase = TextUtils2.replace(phrase, TOKEN_8, PHRASE_TABLE[RelativeDateFormatter.PHRASE_6]);
            if (phrase.indexOf(TOKEN_2) >= 0)
                phrase = TextUtils2.replace(phrase, TOKEN_2, PHRASE_TABLE[RelativeDateFormatter.PHRASE_9]); 
            setHoursOnly();
            hasPlural = (daysDiff >= 2);
        } else if (phrase.indexOf(TOKEN_2) >= 0) {
            phrase = TextUtils2.replace(phrase, TOKEN_2, PHRASE_TABLE[RelativeDateFormatter.PHRASE_9]);
            if (phrase.indexOf(TOKEN_5) >= 0)
                phrase = TextUtils2.replace(phrase, TOKEN_5, PHRASE_TABLE[RelativeDateFormatter.PHRASE_4]); 
            splitHoursAndMinutes();
            hasPlural = (hoursDiff >= 2L);
        } else if (phrase.indexOf(TOKEN_5) >= 0) {
            phrase = TextUtils2.replace(phrase, TOKEN_5, PHRASE_TABLE[RelativeDateFormatter.PHRASE_4]);
            if (phrase.indexOf(TOKEN_9) >= 0)
                phrase = TextUtils2.replace(phrase, TOKEN_9, PHRASE_TABLE[RelativeDateFormatter.PHRASE_8]); 
            splitSecondsAndMinutes();
            hasPlural = (minutesDiff >= 2L);
        } else {
            if (phrase.indexOf(TOKEN_9) >= 0) {
                phrase = TextUtils2.replace(phrase, TOKEN_9, PHRASE_TABLE[RelativeDateFormatter.PHRASE_8]);
            } 
            splitSecondsAndMinutes();
            hasPlural = (secondsDiff >= 2L);
        } 
        return phrase;
    }
    
    /**
     * Turns the day total into weeks and days, so 17 days become 2 weeks and 3 days.
     */
    private void splitDaysIntoWeeks() {
        int days = daysDiff;
        resetCounters();
        weeksDiff = days / 7;
        daysDiff = days - weeksDiff * 7;
    }
    
    /**
     * Each split helper calls this first, so totals left by formatRelativeDate do not reach the
     * output for units the phrase does not show.
     */
    private void resetCounters() {
        daysDiff = weeksDiff = monthsDiff = yearsDiff = 0;
        secondsDiff = minutesDiff = hoursDiff = 0L;
    }
    
    /**
     * Used after years: while whole years remain, only years and months are kept. Otherwise the
     * leftover days are split into weeks and days.
     */
    private void computeWeeksFromRemainder() {
        int remainingDays = computeMonthRemainder();
        if (yearsDiff != 0)
            return; 
        weeksDiff = remainingDays / 7;
        daysDiff = remainingDays - weeksDiff * 7;
    }
    
    /**
     * Takes the phrase from the project's language option under 2 and this index. If there is
     * none, it falls back to the message keyed by the prefix plus the index, such as
     * DATE_RELATIVE_23.
     */
    public String getPhrase(int phraseIndex) {
        String phrase;
        Object option = WDAppelContexte.getContexte().getProjet().getOptionLinguistique(2, phraseIndex);
        if (option == null) {
            phrase = Messages.getMessage(PHRASE_TABLE[2] + phraseIndex, new String[0]);
        } else {
            phrase = option.toString();
        } 
        return phrase;
    }
    
    /**
     * Keeps the day count and takes only the duration's hours part, so a gap of 2 days and 5 hours
     * shows 5 beside the days.
     */
    private void setHoursOnly() {
        int days = daysDiff;
        resetCounters();
        daysDiff = days;
        hoursDiff = Math.abs(duration.getHours());
    }
    
    /**
     * Used after months: monthsDiff becomes the whole months, and the leftover days are split into
     * weeks and days, so 10 days give 1 week and 3 days.
     */
    private void resetAndSplitWeeks() {
        resetCounters();
        int remainingDays = computeDayRemainder();
        weeksDiff = remainingDays / 7;
        daysDiff = remainingDays - weeksDiff * 7;
    }
    
    private static char[] toDecodeBuffer(String text) {
        char[] buffer = text.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 0x5c; 
        return buffer;
    }
    
    // XOR-decodes the buffer with a five-character key
    private static String decodeString(char[] buffer) {
        int length = buffer.length;
        for (int index = 0; length > index; index++) {
            char current = buffer[index];
            switch (index % 5) {
              case 0:
                current = (char) (current ^ 0x38);
                break;
              case 1:
                current = (char) (current ^ 0xC);
                break;
              case 2:
                current = (char) (current ^ 0x5B);
                break;
              case 3:
                current = (char) (current ^ 0x3A);
                break;
              default:
                current = (char) (current ^ 0x5C);
                break;
          } 
            buffer[index] = current;
        } 
        return (new String(buffer)).intern();
    }
}
