/*
 * Runs SQL through an SqlWebService on an SQLite file. A session connects to the service and is
 * registered with ResultCache; named cursors registered on it are then loaded, navigated and bound
 * to variables while WDAPISQL publishes the SQL state values. The tests also cover file tokens
 * sent as binary or text, reading results as text, error reporting, closing on application exit,
 * an unreachable service and building a URL from an address.
 */
package fr.pcsoft.wdjava.database.hf.cache.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.cache.Cursor2;
import fr.pcsoft.wdjava.database.hf.cache.ResultCache;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wssql.SqlWebService;

/**
 * SQL run through the SQL web service stand-in (stubs/java/wssql), on an SQLite database the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class WsSqlConnectionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The %s in the JDBC template is replaced by a database name. "ventes" is created with three
	 * clients, two of them in Lyon, and the template is handed to the service so it can open that
	 * database by name.
	 */
	private SqlWebService start() throws Exception {
		String template = "jdbc:sqlite:" + folder.getRoot().getAbsolutePath() + File.separator + "%s.db";
		try (Connection connection = DriverManager.getConnection(String.format(template, "ventes"));
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE CLIENT (ID INTEGER PRIMARY KEY, NOM TEXT, VILLE TEXT, PHOTO BLOB)");
			statement.execute("INSERT INTO CLIENT (ID, NOM, VILLE) VALUES (1, 'Dupont', 'Lyon'), (2, 'Martin', 'Paris'), (3, 'Durand', 'Lyon')");
		}
		return new SqlWebService(template);
	}

	@Test
	public void runsNamedCursorsThroughTheWebServiceAndClosesOnExit() throws Exception {
		try (SqlWebService service = start()) {
			WsSqlConnection session = new WsSqlConnection("localhost", "user", "pwd", "ventes", "src", "", "");
			assertTrue(session.connect(service.address()));
			// The session is registered before any cursor is registered on it, and so that the
			// application exit at the end can close it.
			ResultCache.addSession(session);

			assertTrue(ResultCache.registerCursor(session, "LYON", "SELECT ID, NOM FROM CLIENT WHERE VILLE='Lyon' ORDER BY ID"));
			// The cursor is registered as "LYON" and looked up as "lyon", so cursor names are
			// matched without regard to case.
			Cursor2 cursor = ResultCache.getCursor("lyon", true);
			cursor.loadTitles();
			// Column titles are counted from 1, so title 2 is NOM. getText(false) joins the titles
			// with CRLF.
			assertEquals("NOM", WDAPISQL.TitreCol.get(2).getString());
			assertEquals(2, WDAPISQL.NbLig.getInt());
			assertEquals(2, WDAPISQL.NbCol.getInt());
			assertEquals("ID\r\nNOM", cursor.getText(false));

			// Navigation publishes SQL.EnDehors / SQL.EnCours and fills the bound variables.
			WDChaine id = new WDChaine();
			WDChaine nom = new WDChaine();
			cursor.bindObjects(id, nom);
			cursor.moveToFirst();
			assertEquals("Dupont", nom.getString());
			assertEquals(1, WDAPISQL.EnCours.getInt());
			// The Lyon rows are ID 1 and then ID 3, so the second row gives id "3" and EnCours 2.
			// One more advance passes the end and sets EnDehors.
			cursor.advance();
			assertEquals("3", id.getString());
			assertEquals(2, WDAPISQL.EnCours.getInt());
			assertFalse(WDAPISQL.EnDehors.getBoolean());
			cursor.advance();
			assertTrue(WDAPISQL.EnDehors.getBoolean());
			// moveTo counts rows from 0 and getCell counts columns from 0, so cell 1 of row 0 is
			// the name.
			cursor.moveTo(0);
			assertEquals("Dupont", cursor.getCell(1).getString());

			// A column loaded with no value: empty in its bound variable, filled by a row update.
			Field cells = CursorImpl.class.getDeclaredField("cells");
			cells.setAccessible(true);
			((WDObjet[][]) cells.get(cursor))[0][1] = null;
			cursor.moveTo(0);
			assertEquals("", nom.getString());
			cursor.setRow(0, "1\tDubois");
			assertEquals("Dubois", cursor.getCell(1).getString());

			// A file's content is sent for a {fichier('...')} token and stored as binary; binary columns come back as buffers.
			File photo = folder.newFile("photo.bin");
			// The bytes include 0 and 0xFF, so an exact round trip shows the content was stored as
			// binary and not as text.
			Files.write(photo.toPath(), new byte[] {0, 1, 2, (byte) 0xFF});
			assertTrue(ResultCache.registerCursor(session, "MAJ", "UPDATE CLIENT SET PHOTO={fichier('" + photo.getAbsolutePath() + "')} WHERE ID=2"));
			assertTrue(ResultCache.registerCursor(session, "PHOTO", "SELECT PHOTO FROM CLIENT WHERE ID=2"));
			cursor = ResultCache.getCursor("PHOTO", true);
			cursor.moveToFirst();
			assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xFF}, cursor.getCell(0).getDonneeBinaire());
			// With its type after the file name, {fichier('...',texte)} sends the file's content as text.
			File ville = folder.newFile("ville.txt");
			Files.write(ville.toPath(), "Nice".getBytes(StandardCharsets.UTF_8));
			assertTrue(ResultCache.registerCursor(session, "VILLE", "UPDATE CLIENT SET VILLE={fichier('" + ville.getAbsolutePath() + "',texte)} WHERE ID=2"));
			assertTrue(ResultCache.registerCursor(session, "NICE", "SELECT NOM FROM CLIENT WHERE VILLE='Nice'"));
			cursor = ResultCache.getCursor("NICE", true);
			cursor.moveToFirst();
			assertEquals("Martin", cursor.getCell(0).getString());

			// Whole result as text, then record by record; server information.
			assertEquals("1\tDUPONT\r\n2\tMARTIN", session.readQuery("SELECT ID, NOM FROM CLIENT WHERE ID<3 ORDER BY ID", true));
			assertEquals("1\tDUPONT", session.getRecordText(true, true));
			assertEquals("2\tMartin", session.getRecordText(false, false));
			assertTrue(session.getCodeSql().startsWith("SQLite"));

			// An SQL error: no cursor is loaded and the error is published to SQL.Erreur / SQL.MesErreur.
			assertFalse(ResultCache.registerCursor(session, "KO", "SELECT * FROM ABSENT"));
			session.reset();
			assertFalse(WDAPISQL.Erreur.getString().isEmpty());
			assertTrue(WDAPISQL.MesErreur.getString().contains("ABSENT"));

			// Exiting the application closes the registered session, which leaves it inactive.
			WDApplication.getInstance().exit();
			assertFalse(session.isActive());
		}
	}

	@Test
	public void anUnreachableServiceLeavesTheConnectionInactive() {
		WsSqlConnection session = new WsSqlConnection("localhost", "u", "p", "ventes", "", "", "");
		// No service listens on port 1 of the loopback, so connecting fails. The error code read
		// afterwards is 70001, and the inactive session returns an empty string for this query.
		assertFalse(session.connect("127.0.0.1:1"));
		session.reset();
		assertEquals("70001", WDAPISQL.Erreur.getString());
		assertEquals("", session.readQuery("SELECT 1", false));
	}

	@Test
	public void anAddressWithoutSchemeKeepsItsPath() throws Exception {
		Method buildUrl = WsSqlConnection.class.getDeclaredMethod("buildUrl", String.class);
		buildUrl.setAccessible(true);
		assertEquals("http://srv/app?wsdl", buildUrl.invoke(null, "srv/app"));
		assertEquals("http://srv/wdsql?wsdl", buildUrl.invoke(null, "srv"));
	}
}
