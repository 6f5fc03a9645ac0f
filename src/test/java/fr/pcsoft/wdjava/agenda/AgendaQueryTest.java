/*
 * Robolectric tests of AgendaQuery against a fake calendar content provider. The provider is
 * registered under the com.android.calendar authority, and READ_CALENDAR is granted before each
 * test. It keeps two calendars and three one-hour occurrences in an in-memory SQLite database. The
 * tests check date ranges, flag bits combined with a search text, restriction to one agenda,
 * rejection of an agenda not read from the device, and the error code when the permission is
 * denied.
 */
package fr.pcsoft.wdjava.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.rdv.RendezVousException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgendaQueryTest {

	/** Fournisseur d'agenda de l'appareil : agendas et occurrences dans une base en mémoire. */
	public static class AgendaFactice extends ContentProvider {
		/**
		 * Filled once in onCreate; insert, delete and update do nothing, so queries always see the
		 * same three occurrences.
		 */
		private SQLiteDatabase base;

		@Override
		public boolean onCreate() {
			base = SQLiteDatabase.create(null);
			// Only these columns exist, so a projection naming any other column makes the query
			// fail.
			base.execSQL("CREATE TABLE calendars (_id INTEGER, name TEXT, calendar_displayName TEXT, ownerAccount TEXT, account_name TEXT, calendar_color INTEGER)");
			base.execSQL("INSERT INTO calendars VALUES (1, 'perso', 'Personnel', 'moi@kmorders.example', 'moi@kmorders.example', 255),"
					+ " (2, 'pro', 'Tournées pro', 'ventes@kmorders.example', 'ventes@kmorders.example', 65280)");
			base.execSQL("CREATE TABLE instances (event_id INTEGER, begin INTEGER, end INTEGER, calendar_id INTEGER, title TEXT,"
					+ " eventLocation TEXT, description TEXT, allDay INTEGER, rrule TEXT, eventTimezone TEXT)");
			// Start strings are year, month, day, hours, minutes, seconds and milliseconds.
			// Occurrences 10 and 12 belong to calendar 2, and occurrence 11 belongs to calendar 1.
			ajouter(10, "20260302090000000", 2, "Livraison Dupont", "Lyon", "Marché du lundi");
			ajouter(11, "20260303140000000", 1, "Dentiste", "Villeurbanne", "");
			ajouter(12, "20260310090000000", 2, "Livraison Martin", "Lyon", "");
			return true;
		}

		private void ajouter(long id, String debut, long agenda, String titre, String lieu, String contenu) {
			// Converts the start to milliseconds. The end is the start plus 3,600,000 ms, one
			// hour, which is why the first occurrence's DateFin reads 10:00.
			long ms = new WDDateHeure(debut).getTimeInMillis();
			base.execSQL("INSERT INTO instances VALUES (?, ?, ?, ?, ?, ?, ?, 0, NULL, NULL)",
					new Object[] { id, ms, ms + 3600000, agenda, titre, lieu, contenu });
		}

		@Override
		public Cursor query(Uri uri, String[] colonnes, String selection, String[] args, String tri) {
			// The path is instances/when/<begin>/<end>. An occurrence is kept when it begins
			// before the range end (segment 3) and ends after the range begin (segment 2), and
			// results are sorted by start.
			if (uri.getPathSegments().get(0).equals("instances")) {
				// instances/when/<début>/<fin>
				return base.query("instances", colonnes, "begin < ? AND end > ?",
						new String[] { uri.getPathSegments().get(3), uri.getPathSegments().get(2) }, null, null, "begin");
			}
			// Any other URI reads the calendars table, passing the caller's selection, arguments
			// and sort through unchanged.
			return base.query("calendars", colonnes, selection, args, null, null, tri);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		shadowOf((Application) WDApplication.getInstance()).grantPermissions("android.permission.READ_CALENDAR");
		// Registers AgendaFactice under the calendar authority, so content resolver queries on
		// calendar URIs reach the fake provider.
		Robolectric.setupContentProvider(AgendaFactice.class, "com.android.calendar");
	}

	private static String titres(WDTableauSimple rdv) {
		StringBuilder s = new StringBuilder();
		// Entries are read from index 1 to size inclusive, as the get(1) calls below also read the
		// first entry.
		for (int i = 1; i <= rdv.size(); i++) {
			s.append(s.length() > 0 ? "|" : "").append(rdv.get(i).getElement("Titre").getString());
		}
		return s.toString();
	}

	@Test
	public void appointmentsBetweenTwoDatesWithTheirFilters() throws Exception {
		WDChaine debut = new WDChaine("20260301");
		WDChaine fin = new WDChaine("20260305");
		// The range from 1 to 5 March holds occurrences 10 and 11; occurrence 12, on 10 March,
		// falls outside it.
		WDTableauSimple semaine = AgendaQuery.queryInstances(null, debut, fin, 0, "");
		assertEquals("Livraison Dupont|Dentiste", titres(semaine));
		assertEquals("Lyon", semaine.get(1).getElement("Lieu").getString());
		assertEquals("20260302100000000", semaine.get(1).getElement("DateFin").getString());

		// Each call combines flag bits with a search text and expects a single title. Uppercase
		// MARCHÉ finds the occurrence whose description holds Marché, and lowercase villeur finds
		// the one in Villeurbanne, so case does not block a match.
		assertEquals("Livraison Dupont", titres(AgendaQuery.queryInstances(null, debut, fin, 2 | 8, "MARCHÉ")));
		assertEquals("Dentiste", titres(AgendaQuery.queryInstances(null, debut, fin, 4, "villeur")));
		assertEquals("Dentiste", titres(AgendaQuery.queryInstances(null, debut, fin, 1, "11")));

		// The calendar found with 32 and pro has id 2. Limiting the search to it keeps both of its
		// occurrences up to 31 March and drops the occurrence of calendar 1.
		WDAgenda pro = (WDAgenda) AgendaQuery.queryCalendars(32, "pro").get(1);
		assertEquals("Livraison Dupont|Livraison Martin", titres(AgendaQuery.queryInstances(pro, debut, new WDChaine("20260331"), 0, "")));
		try {
			// A WDAgenda built directly, not returned by queryCalendars, must raise WDException.
			AgendaQuery.queryInstances(new WDAgenda(), debut, fin, 0, "");
			fail("an agenda not read from the device was accepted");
		} catch (WDException e) {
			// agenda invalide
		}
	}

	@Test
	public void calendarsAreListedAndFilteredWithLike() throws Exception {
		WDTableauSimple tous = AgendaQuery.queryCalendars(0, "");
		assertEquals(2, tous.size());
		assertEquals("Personnel", tous.get(1).getElement("Nom").getString());
		assertEquals("Tournées pro", AgendaQuery.queryCalendars(32, "pro").get(1).getElement("Nom").getString());
		// With 16 and ventes one calendar matches; with 64 and kmorders both match, since each
		// owner and account contains that text.
		assertEquals(1, AgendaQuery.queryCalendars(16, "ventes").size());
		assertEquals(2, AgendaQuery.queryCalendars(64, "kmorders").size());
		// Searching with 1 and the text 2 returns identifier 2, so 2 - 1 gives the asserted 1.
		assertEquals(1, AgendaQuery.queryCalendars(1, "2").get(1).getElement("Identifiant").getInt() - 1);
	}

	@Test
	public void readingWithoutThePermissionFails() {
		// Revokes the permission granted in setUp, so the read must fail with RendezVousException
		// and error code 101792.
		shadowOf((Application) WDApplication.getInstance()).denyPermissions("android.permission.READ_CALENDAR");
		try {
			AgendaQuery.queryCalendars(0, "");
			fail("calendars read without READ_CALENDAR");
		} catch (RendezVousException e) {
			assertEquals(101792, e.getErrorCode());
		}
	}
}
