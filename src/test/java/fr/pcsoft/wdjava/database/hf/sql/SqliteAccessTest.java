/*
 * Runs SqliteAccess through a whole local database job and through its end-of-result and error
 * cases. The CLIENT definition from clients() drives the DDL, the fetched rows and the key
 * queries. Values are inserted with parameters, including binary content and file paths, read back
 * through a FetchBuffer and changed inside transactions, and the file is then opened again to
 * check what was committed.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.FetchBuffer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteAccessTest {

	/** CLIENT: auto id, mandatory indexed name, town with a default, a column kept out of the base, a photo. */
	public static DbRecordDef clients() {
		// Type codes are passed as numbers. NOM is mandatory and a key column, and only one index
		// is counted after the DDL runs.
		DbRecordDef table = new DbRecordDef("CLIENT");
		table.addColumn(new DbColumn("IDCLIENT", 24));
		DbColumn nom = new DbColumn("NOM", 2);
		nom.setMandatory(true);
		nom.setKeyColumn(true);
		table.addColumn(nom);
		DbColumn ville = new DbColumn("VILLE", 2);
		ville.setDefaultValue("Lyon");
		table.addColumn(ville);
		DbColumn calcul = new DbColumn("CALCUL", 2);
		calcul.setVirtual(true);
		table.addColumn(calcul);
		table.addColumn(new DbColumn("PHOTO", 30));
		return table;
	}

	/**
	 * Runs the query and reads its first column, counted from 1, as an integer, or null when the
	 * result is empty.
	 */
	private static int count(SqliteAccess db, String sql) {
		assertTrue(db.executeStatement(sql, true));
		return db.getIntColumn(1, true);
	}

	@Test
	public void localDatabaseJob() throws Exception {
		SqliteAccess db = new SqliteAccess();
		DbRecordDef table = clients();
		table.setSqlDriver(db);
		// a named file under the HF directory ("." token), opened for writing
		assertTrue(db.connect("./bases/kmorders.db", "", "", "kmorders", ""));
		File file = new File(WDApplication.getInstance().getDataDir(), "bases/kmorders.db");
		assertTrue(file.exists());

		assertTrue(db.executeBatch(db.buildDdlStatements(table)));
		assertEquals(1, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='index' AND tbl_name='CLIENT'"));

		byte[] photo = new byte[6000];
		Arrays.fill(photo, (byte) 7);
		File photoFile = new File(WDApplication.getInstance().getDataDir(), "photo.bin");
		Files.write(photoFile.toPath(), new byte[] {1, 2, 3});
		// A WDChaine built from bytes is stored as a 6000-byte blob, and the generated key of this
		// first row is 1.
		assertTrue(db.executeParameterized("INSERT INTO CLIENT (NOM, VILLE, PHOTO) VALUES ('Dupont', 'Paris', ?)",
				new Object[] {new WDChaine(photo)}));
		assertEquals(1L, db.getGeneratedKey());
		// Here the WDChaine holds a file path, and the file's three bytes are stored instead of
		// the path text. VILLE is left out, so it takes its default, Lyon.
		assertTrue(db.executeParameterized("INSERT INTO CLIENT (NOM, PHOTO) VALUES ('Martin', ?)",
				new Object[] {new WDChaine(photoFile.getPath())}));
		assertEquals(2L, db.getGeneratedKey());
		assertTrue(db.executeUpdate("UPDATE CLIENT SET NOM='Durand' WHERE IDCLIENT=2", 0));

		assertTrue(db.executeStatement(db.buildSelectSql("CLIENT", "IDCLIENT", ">", "0", -1), true));
		FetchBuffer buffer = new FetchBuffer();
		assertEquals(2, db.fetchRows(table, buffer));
		Object[] dupont = buffer.getRow(0);
		assertEquals(1L, dupont[0]);
		assertEquals("Dupont", dupont[1]);
		assertEquals("Paris", dupont[2]);
		// CALCUL is virtual, so its slot is null.
		assertNull(dupont[3]);
		assertArrayEquals(photo, ((WDChaine) dupont[4]).getDonneeBinaire());
		Object[] durand = buffer.getRow(1);
		assertEquals("Durand", durand[1]);
		assertEquals("Lyon", durand[2]);
		assertArrayEquals(new byte[] {1, 2, 3}, ((WDChaine) durand[4]).getDonneeBinaire());
		// 1 MB over the average row (6118 and 119 bytes)
		assertEquals(336, buffer.getFetchSize());

		Object[] colonnes = table.getColumns().values().toArray();
		// Start 1 and count 1 skip the first row, so Durand is read.
		assertTrue(db.executeStatement(db.buildIndexSql("CLIENT", "IDCLIENT", ">", "0", 1, 1, null, false), true));
		assertEquals("Durand", db.fetchRow(colonnes, colonnes.length, 1)[1]);
		// After keys 1 and 2, the value read for IDCLIENT is 3.
		assertEquals(3L, db.queryLongValue(table, table.getColumns().get("IDCLIENT")));

		// The file's content replaces Dupont's photo, which leaves a blob of length 3.
		assertTrue(db.executePreparedUpdate("UPDATE CLIENT SET PHOTO=? WHERE IDCLIENT=1", 0, new Object[] {new WDChaine(photoFile.getPath())}));
		assertEquals(1, count(db, "SELECT COUNT(*) FROM CLIENT WHERE IDCLIENT=1 AND length(PHOTO)=3"));

		// The rolled-back DELETE leaves both rows, and the committed one removes client 1.
		assertTrue(db.beginTransaction());
		assertTrue(db.executeUpdate("DELETE FROM CLIENT", 0));
		assertTrue(db.rollbackTransaction());
		assertEquals(2, count(db, "SELECT COUNT(*) FROM CLIENT"));
		assertTrue(db.beginTransaction());
		assertTrue(db.executeUpdate("DELETE FROM CLIENT WHERE IDCLIENT=1", 0));
		assertTrue(db.commitTransaction());
		assertTrue(db.disconnect());
		assertFalse(db.isConnected());

		// Opening the same file again shows the committed state: one row.
		assertTrue(db.connect("./bases/kmorders.db", "", "", "kmorders", ""));
		assertEquals(1, count(db, "SELECT COUNT(*) FROM CLIENT"));
		db.closeConnection();
		assertFalse(db.isConnected());
	}

	@Test
	public void fetchRowStopsAtTheEndAndErrorsAreMapped() {
		SqliteAccess db = new SqliteAccess();
		// nothing to close before a database is opened
		assertFalse(db.disconnect());
		DbRecordDef table = clients();
		table.setSqlDriver(db);
		// a database of the application (no file path)
		assertTrue(db.connect("", "", "", "commandes", ""));
		assertTrue(db.executeBatch(db.buildDdlStatements(table)));
		assertTrue(db.executeStatement("INSERT INTO CLIENT (IDCLIENT, NOM) VALUES (1, 'Dupont')", false));
		Object[] colonnes = table.getColumns().values().toArray();
		assertTrue(db.executeStatement("SELECT * FROM CLIENT", true));
		// The result has one row, and fetchRow with 2 as its last argument returns null.
		assertNull(db.fetchRow(colonnes, colonnes.length, 2));

		// A second row with IDCLIENT 1 breaks the key and maps to 70018, and an unknown table maps
		// to 99. The next successful statement resets the code to 0.
		assertFalse(db.executeStatement("INSERT INTO CLIENT (IDCLIENT, NOM) VALUES (1, 'Martin')", false));
		assertEquals(70018, db.getErrorCode());
		assertFalse(db.executeStatement("SELECT * FROM ABSENTE", true));
		assertEquals(99, db.getErrorCode());
		assertTrue(db.executeStatement("SELECT * FROM CLIENT", true));
		assertEquals(0, db.getErrorCode());
		// an integer asked of an empty result
		assertTrue(db.executeStatement("SELECT COUNT(*) FROM CLIENT GROUP BY NOM HAVING COUNT(*) > 1", true));
		// Dupont is the only client, so HAVING COUNT(*) > 1 leaves no row and getIntColumn returns
		// null.
		assertNull(db.getIntColumn(1, true));
		db.closeConnection();
	}
}
