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
			assertEquals("5 hours ago", f.formatRelativeDate(maintenant.minusHours(5).minusMinutes(1).format(DH)));
		} else {
			assertEquals("in 5 hours", f.formatRelativeDate(maintenant.plusHours(5).plusMinutes(1).format(DH)));
		}
		assertEquals("tomorrow", f.formatRelativeDate(maintenant.plusDays(1).format(DH)));
		assertEquals("2 years and 3 months ago", f.formatRelativeDate(maintenant.minusYears(2).minusMonths(3).minusDays(1).format(DH)));
		assertEquals("pas une date", f.formatRelativeDate("pas une date"));
	}

	@Test
	public void monthsWeeksAndDaysAddUpToTheGap() {
		// a phrase of the project holding months and weeks, days as the fourth value
		RelativeDateFormatter f = new RelativeDateFormatter() {
			@Override
			public String getPhrase(int phraseIndex) {
				return "%MOIS%/%SEMAINE%/%4";
			}
		};
		LocalDate today = LocalDate.now();
		int d = today.getDayOfMonth();
		if (d > 1) {
			// the first day of the month two months back: 2 months and d - 1 days
			assertEquals("2/" + (d - 1) / 7 + "/" + (d - 1) % 7, f.formatRelativeDate(today.minusMonths(2).withDayOfMonth(1).format(DateTimeFormatter.BASIC_ISO_DATE)));
		}
		if (d < 28) {
			// the 28th of the month two months on: 2 months and 28 - d days
			assertEquals("2/" + (28 - d) / 7 + "/" + (28 - d) % 7, f.formatRelativeDate(today.plusMonths(2).withDayOfMonth(28).format(DateTimeFormatter.BASIC_ISO_DATE)));
		}
	}
}
