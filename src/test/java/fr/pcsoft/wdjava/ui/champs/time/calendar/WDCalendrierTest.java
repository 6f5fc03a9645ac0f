/*
 * Drives the calendar control inside a window placed in a Robolectric Activity with French
 * resources, covering the value and the three selection modes, bounds and first weekday, day
 * styles, month changes by arrow, timer and swipe, and per-day cell styles. Setup lays the window
 * out at exactly 700 by 800 and sets the value to 15 March 2025, so every test starts on that
 * month. Taps are real touch events aimed at cell coordinates computed from the shown grid, and
 * the main looper is idled after them so posted work runs before the assertions. The subclass
 * counts how often each process is called.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.BasicFont;
import fr.pcsoft.wdjava.ui.font.FontSizeConverter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class WDCalendrierTest {

	/** The calendar as generated code subclasses it: its day-selection and month-display processes. */
	static class Calendrier extends WDCalendrier {
		/**
		 * Call counts of the two overridden processes, checked by the tests.
		 */
		int selections, affichages;

		@Override
		public void selectionJour() {
			selections++;
		}

		@Override
		public void affichageMois() {
			affichages++;
		}
	}

	private Calendrier cal;

	/**
	 * CalendarDate from a date string such as "20250315", built through WDDate.
	 */
	private static CalendarDate jour(String aaaammjj) {
		return new CalendarDate(new WDDate(aaaammjj));
	}

	@Before
	public void ouvrir() {
		// Robolectric creates the Activity and takes it through its lifecycle to the resumed
		// state.
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		cal = new Calendrier();
		// The initial size matches the exact measure specs below, so grid cells get a known width
		// and height.
		cal.setTailleInitiale(700, 800);
		WDFenetre fenetre = new WDFenetre("FEN_CAL", false) {
		};
		fenetre.ajouterChamp(cal);
		// the window's view as ouvrir makes it (ouvrir itself ends on the evaluation watermark)
		fenetre.creerVue(activite);
		activite.setContentView(fenetre.getCompPrincipal());
		View racine = fenetre.getCompPrincipal();
		// Measuring and laying out at exactly 700 by 800 sets the cell sizes that taper uses to
		// aim its touches.
		racine.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		racine.layout(0, 0, 700, 800);
		// Idling the main looper runs any work posted by the value change before a test starts.
		cal.setValeur("20250315");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The grid of the month currently centred in the pager.
	 */
	private DayGridView grille() {
		return cal.pager.getCenterView();
	}

	/**
	 * Reads the header's private texte field by reflection, e.g. "mars 2025"; any reflection
	 * failure fails the test.
	 */
	private String entete() {
		try {
			java.lang.reflect.Field texte = CalendarHeaderView.class.getDeclaredField("texte");
			texte.setAccessible(true);
			return (String) texte.get(cal.entete);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * One touch event with down time and event time both set to now and no meta state.
	 */
	private void toucher(View vue, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps the cell of a date of the shown grid (the first row is the weekday header). */
	private void taper(String aaaammjj) {
		// Scans the 6 by 7 grid for the date; y skips one row for the weekday header, +5 puts the
		// touch inside the cell, and a date not shown fails the test.
		DayGridView g = grille();
		for (int l = 0; l < 6; l++)
			for (int c = 0; c < 7; c++)
				if (g.getModel().getDay(l, c).isSameDay(jour(aaaammjj))) {
					float x = c * g.getCellWidth() + 5, y = (l + 1) * g.getCellHeight() + 5;
					toucher(g, MotionEvent.ACTION_DOWN, x, y);
					toucher(g, MotionEvent.ACTION_UP, x, y);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
		throw new AssertionError(aaaammjj);
	}

	@Test
	public void valueAndTheThreeSelectionModes() {
		// State left by setup: 15 March, month 3, French header.
		assertEquals("20250315", cal.getValeur().getString());
		assertEquals(3, cal.getModeleDonnees().getMonth());
		assertEquals("mars 2025", entete());

		// single selection: a tap replaces the day and runs the selection process
		taper("20250320");
		assertEquals("20250320", cal.getValeur().getString());
		assertEquals(1, cal.getNbJourSelectionne());
		assertEquals(1, cal.selections);

		// multiple selection: taps toggle days, ajouterSelection adds, supprimerSelection removes
		cal.setMultiselection(true);
		assertTrue(cal.getMultiselection().getBoolean());
		taper("20250322");
		cal.ajouterSelection(new WDDate("20250325"));
		// The 20th, 22nd and 25th are now selected.
		assertEquals(3, cal.getNbJourSelectionne());
		// Tapping the 22nd again toggles it off, and removing the 20th leaves only the 25th.
		taper("20250322");
		cal.supprimerSelection(new WDDate("20250320"));
		assertEquals(1, cal.getNbJourSelectionne());
		// Selected days are indexed from 1 here: index 1 is the 25th.
		assertEquals("20250325", cal.getJourSelectionne(1));
		cal.ajouterSelection(new WDDate("20250301"));
		cal.setMultiselection(false);
		// Leaving multiselection keeps a single day.
		assertEquals(1, cal.getNbJourSelectionne());

		// period: from the one selected day (the 25th), a tap closes the period; the next tap anchors a new one
		cal.setModeSelection(DaySelection.SELECTION_MULTIPLE);
		taper("20250310");
		assertEquals("20250310", cal.getDateDebut().getString());
		assertEquals("20250325", cal.getDateFin().getString());
		// 10 to 25 March inclusive is 16 days.
		assertEquals(16, cal.getNbJourSelectionne());
		// Tapping after a closed period anchors a new one on that day alone.
		taper("20250310");
		assertEquals(1, cal.getNbJourSelectionne());
		// A tap before the anchor still gives an ordered period: 5 to 10 March, 6 days.
		taper("20250305");
		assertEquals("20250305", cal.getDateDebut().getString());
		assertEquals("20250310", cal.getDateFin().getString());
		assertEquals(6, cal.getNbJourSelectionne());
		// Moving the end to the 7th leaves 5 to 7 March, 3 days.
		cal.setDateFin("20250307");
		assertEquals("20250307", cal.getDateFin().getString());
		assertEquals(3, cal.getNbJourSelectionne());

		// a predefined period from the context menu, opened by a long press: its title is matched to the period
		assertTrue(cal.getCompPrincipal().performLongClick());
		ListView periodes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The menu lists 11 periods; the first starts today and moves the grid to today's month.
		assertEquals(11, periodes.getCount());
		periodes.performItemClick(null, 0, 0);
		CalendarDate aujourdhui = CalendarDate.today();
		assertEquals(aujourdhui.getChaine(), cal.getDateDebut().getString());
		assertEquals(aujourdhui.getMonth(), cal.getModeleDonnees().getMonth());
	}

	@Test
	public void boundsAndFirstDayOfTheWeek() {
		cal.setBorneMin(new WDDate("20250410"));
		// the value is brought into the bounds and the grid follows the minimum
		assertEquals("20250410", cal.getValeur().getString());
		assertEquals(4, cal.getModeleDonnees().getMonth());
		// With a maximum of 20 April, a later value is clamped to the 20th.
		cal.setBorneMax(new WDDate("20250420"));
		cal.setValeur("20250430");
		assertEquals("20250420", cal.getValeur().getString());
		taper("20250405");
		assertEquals("a day out of the bounds is not selected", "20250420", cal.getValeur().getString());
		assertEquals("20250410", cal.getBorneMin().getString());
		// An empty date clears the minimum, read back as an empty string.
		cal.setBorneMin(new WDDate(""));
		assertEquals("", cal.getBorneMin().getString());

		// Monday first by default (1), Sunday first with 0
		assertEquals(1, cal.getModeleDonnees().getDay(0, 0).getDayOfWeek());
		cal.setNum1erJourDeLaSemaine(0);
		assertEquals(0, cal.getNum1erJourDeLaSemaine().getInt());
		// With Sunday first, the top-left cell is a Sunday, numbered 7 by getDayOfWeek.
		assertEquals(7, cal.getModeleDonnees().getDay(0, 0).getDayOfWeek());
		// With 3, the first column is numbered 3, checked here on the last row.
		cal.setNum1erJourDeLaSemaine(3);
		assertEquals(3, cal.getModeleDonnees().getDay(5, 0).getDayOfWeek());
	}

	@Test
	public void dayStyles() {
		CalendarDate aujourdhui = CalendarDate.today();
		cal.setValeur(aujourdhui.getChaine());
		cal.setValeur("20250312");
		// 2025-03: the 1st is a Saturday, the 2nd a Sunday, the 4th a Tuesday
		assertSame(cal.styleJourSelectionne, cal.getStyle(jour("20250312"), 2));
		assertSame(cal.styleSamedi, cal.getStyle(jour("20250301"), 0));
		assertSame(cal.styleDimanche, cal.getStyle(jour("20250302"), 0));
		assertSame(cal.styleLignePaire, cal.getStyle(jour("20250304"), 0));
		assertSame(cal.styleLigneImpaire, cal.getStyle(jour("20250311"), 1));
		assertSame(cal.styleJourHorsMois, cal.getStyle(jour("20250228"), 0));
		// With a maximum of 25 March, the 27th is out of bounds.
		cal.setBorneMax(new WDDate("20250325"));
		assertSame(cal.styleJourHorsBorne, cal.getStyle(jour("20250327"), 4));
		// Holiday rules are global, so the rule marking 20 March as a holiday is cleared in
		// finally to keep other tests unaffected.
		fr.pcsoft.wdjava.core.utils.HolidayCalendar.addRule("0320");
		try {
			assertSame(cal.styleJourFerie, cal.getStyle(jour("20250320"), 3));
		} finally {
			fr.pcsoft.wdjava.core.utils.HolidayCalendar.clearRules();
		}
		assertSame(cal.styleAujourdhui, cal.getStyle(aujourdhui, 0));

		// a Saturday coloured by the description is drawn in its colour
		cal.setStyleSamedi(null, -1, 0x0000FF, null);
		// The colour is given in blue-green-red order, so 0x0000FF resolves to opaque red
		// 0xFFFF0000.
		assertEquals(0xFFFF0000, ((CachedColor) cal.getStyle(jour("20250301"), 0).resolveValue(2, true)).getArgb());
		Bitmap image = Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888);
		// Draws the grid with that style, which must complete without an exception.
		grille().draw(new Canvas(image));
	}

	@Test
	public void monthChangeByTheTimerAndBySwiping() {
		// Header child 1 is the next-month arrow; pressing it moves to April at once.
		View suivant = cal.entete.getChildAt(1);
		toucher(suivant, MotionEvent.ACTION_DOWN, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, cal.getModeleDonnees().getMonth());
		assertEquals("avril 2025", entete());
		// held down: the next month after half a second, the one after a quarter of a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// Held for 800 ms: May at 500 ms, June at 750 ms.
		assertEquals(6, cal.getModeleDonnees().getMonth());
		toucher(suivant, MotionEvent.ACTION_UP, 5, 5);
		// After release, 5 more seconds change nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(6, cal.getModeleDonnees().getMonth());
		assertEquals("the window is not open: no month-display process", 0, cal.affichages);

		// Header child 0 goes back one month, from June to May.
		toucher(cal.entete.getChildAt(0), MotionEvent.ACTION_DOWN, 5, 5);
		toucher(cal.entete.getChildAt(0), MotionEvent.ACTION_UP, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, cal.getModeleDonnees().getMonth());

		// a swipe to the left shows the next month, without selecting the touched day
		DayGridView g = grille();
		// The finger travels from x 600 to x 100 across the 700-pixel grid, and afterwards the
		// left view holds May.
		toucher(g, MotionEvent.ACTION_DOWN, 600, 300);
		toucher(g, MotionEvent.ACTION_MOVE, 350, 300);
		toucher(g, MotionEvent.ACTION_UP, 100, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, cal.getModeleDonnees().getMonth());
		assertEquals("juin 2025", entete());
		assertEquals(5, cal.pager.getLeftView().getModel().getMonth());
		// The swipe selects nothing, so the value stays 15 March.
		assertEquals(0, cal.selections);
		assertEquals("20250315", cal.getValeur().getString());
		// to the right: back
		toucher(grille(), MotionEvent.ACTION_DOWN, 100, 300);
		toucher(grille(), MotionEvent.ACTION_MOVE, 400, 300);
		toucher(grille(), MotionEvent.ACTION_UP, 650, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, cal.getModeleDonnees().getMonth());
		// The two swipes ran the month-display process twice, while the arrows and the timer ran
		// it zero times.
		assertEquals(2, cal.affichages);
	}

	@Test
	public void cellStyleProperties() {
		// The cell fetched with a WDDate keeps its settings and is read back with a date string.
		CellStyle cellule = (CellStyle) cal.get(new WDDate("20250312"));
		cellule.setCouleurFond(0x00FF00);
		cellule.setCouleur(0x0000FF);
		cellule.setPoliceGras(true);
		cellule.setPoliceTaille(14);
		cellule.setPoliceItalique(true);
		// The last italic setting wins, so italic ends up false.
		cellule.setPoliceItalique(false);
		cellule.setBulle("RDV");
		CellStyle relue = (CellStyle) cal.get("20250312");
		assertEquals(0x00FF00, relue.getCouleurFond().getInt());
		assertEquals(0x0000FF, relue.getCouleur().getInt());
		assertTrue(relue.getPoliceGras().getBoolean());
		assertFalse(relue.getPoliceItalique().getBoolean());
		assertEquals(14, relue.getPoliceTaille().getInt());
		assertEquals("RDV", relue.getBulle().getString());
		// A day with no settings has an empty tooltip and a background of -1.
		assertEquals("", ((CellStyle) cal.get(new WDDate("20250313"))).getBulle().getString());
		assertEquals(-1, ((CellStyle) cal.get(new WDDate("20250313"))).getCouleurFond().getInt());

		// the day (not selected) is drawn with its own style over the inherited one
		cal.setValeur("20250301");
		cal.jourDessine = jour("20250312");
		cal.ligneDessinee = 2;
		fr.pcsoft.wdjava.ui.style.Style style = cal.getStyle(jour("20250312"), 2);
		// Index 4 resolves to the font and index 3 to the background: bold, not italic, 14 points
		// in pixels for this control, and opaque green.
		BasicFont police = (BasicFont) style.resolveValue(4, true);
		assertEquals(Typeface.BOLD, police.getStyle() & Typeface.BOLD_ITALIC);
		assertEquals((int) FontSizeConverter.toPixels(14, cal), police.getSize());
		assertEquals(0xFF00FF00, ((CachedColor) style.resolveValue(3, true)).getArgb());

		assertNull("an invalid date gives no cell", cal.get("2025"));
	}
}
