/*
 * Checks that timestamps in yyyyMMdd or yyyyMMddHHmmss form are turned into English phrases
 * relative to the current time, and that text that is not a date comes back unchanged.
 */
package fr.pcsoft.wdjava.ui.mask;

import static org.junit.Assert.assertEquals;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelativeDateFormatterTest {

	/**
	 * Uses u for the year so the pattern yields the same 14-digit stamps the formatter reads.
	 */
	private static final DateTimeFormatter DH = DateTimeFormatter.ofPattern("uuuuMMddHHmmss");

	@Before
	public void projet() {
		new GWDPKmorders().lancer();
	}

	@Test
	public void aDateIsSaidRelativeToNow() {
		RelativeDateFormatter f = new RelativeDateFormatter();
		LocalDateTime maintenant = LocalDateTime.now();
		assertEquals("today", f.formatRelativeDate(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
		assertEquals("3 days ago", f.formatRelativeDate(maintenant.minusDays(3).format(DH)));
		// five hours on the same day, whatever the clock
		if (maintenant.getHour() >= 12) {
			// The extra minute keeps a full five hours, and the direction keeps the stamp on
			// today: going back after noon, going forward before noon.
			assertEquals("5 hours ago", f.formatRelativeDate(maintenant.minusHours(5).minusMinutes(1).format(DH)));
		} else {
			assertEquals("in 5 hours", f.formatRelativeDate(maintenant.plusHours(5).plusMinutes(1).format(DH)));
		}
		assertEquals("tomorrow", f.formatRelativeDate(maintenant.plusDays(1).format(DH)));
		// The extra day keeps the gap beyond 2 years and 3 months so it does not fall short of
		// them.
		assertEquals("2 years and 3 months ago", f.formatRelativeDate(maintenant.minusYears(2).minusMonths(3).minusDays(1).format(DH)));
		assertEquals("pas une date", f.formatRelativeDate("pas une date"));
	}
}
