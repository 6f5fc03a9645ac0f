/*
 * Drives the generic JDBC dialect through a full job on two databases: a SQLite file in a
 * temporary folder and a MariaDB server whose URL comes from a system property. Both tests connect
 * and create CLIENT, then share runJob, which inserts, reads back, fetches by index and checks
 * transactions, so its assertions must hold on both engines. The MariaDB test needs that server
 * running with the kmorders account.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.FetchBuffer;
import fr.pcsoft.wdjava.database.hf.sql.SqliteAccessTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric: the parameters that are not files are resolved against the application's folder. */
@RunWith(RobolectricTestRunner.class)
public class JdbcDialectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs a one-value query and reads column 1; columns count from 1 in this call.
	 */
	private static int count(JdbcDriverBase db, String sql) {
		assertTrue(db.executeStatement(sql, true));
		return db.getIntColumn(1, true);
	}

	/**
	 * Inserts two clients (a blob from bytes, one from a file), reads them back, fetches one row,
	 * rolls back then commits a delete. The CLIENT table is already created.
	 */
	private void runJob(JdbcDialect db, DbRecordDef table) throws Exception {
		// A 6000-byte blob checks that a value of several kilobytes comes back whole.
		byte[] photo = new byte[6000];
		Arrays.fill(photo, (byte) 7);
		File photoFile = folder.newFile("photo.bin");
		Files.write(photoFile.toPath(), new byte[] {1, 2, 3});
		assertTrue(db.executeParameterized("INSERT INTO CLIENT (NOM, VILLE, PHOTO) VALUES ('Dupont', 'Paris', ?)",
				new Object[] {new WDChaine(photo)}));
		// The new row's key is 1. It is read as any Number and compared as a long, so the check
		// does not depend on the driver's numeric type.
		assertEquals(1L, ((Number) db.getGeneratedKey()).longValue());
		// The value here is a file path and the file's content is stored, which is why row 2 reads
		// back three bytes. VILLE is left out, so the column default Lyon applies.
		assertTrue(db.executePreparedUpdate("INSERT INTO CLIENT (NOM, PHOTO) VALUES ('Martin', ?)", 0,
				new Object[] {new WDChaine(photoFile.getPath())}));
		// Renames row 2, which the index fetch reads below.
		assertTrue(db.executeUpdate("UPDATE CLIENT SET NOM='Durand' WHERE IDCLIENT=2", 0));

		assertTrue(db.executeStatement(db.buildSelectSql("CLIENT", "IDCLIENT", ">", "0", -1) + " ORDER BY IDCLIENT", true));
		FetchBuffer buffer = new FetchBuffer();
		assertEquals(2, db.fetchRows(table, buffer));
		Object[] dupont = buffer.getRow(0);
		assertEquals(1L, ((Number) dupont[0]).longValue());
		assertEquals("Dupont", dupont[1]);
		assertEquals("Paris", dupont[2]);
		// Column 3 is set by no insert and comes back null; column 4 holds the blob as a byte
		// string.
		assertNull(dupont[3]);
		assertArrayEquals(photo, ((WDChaine) dupont[4]).getDonneeBinaire());
		assertEquals("Lyon", buffer.getRow(1)[2]);
		assertArrayEquals(new byte[] {1, 2, 3}, ((WDChaine) buffer.getRow(1)[4]).getDonneeBinaire());

		Object[] colonnes = table.getColumns().values().toArray();
		// With these arguments the fetch returns the second record's name, so the first record is
		// skipped.
		assertTrue(db.executeStatement(db.buildIndexSql("CLIENT", "IDCLIENT", ">", "0", 1, 1, null, false), true));
		assertEquals("Durand", db.fetchRow(colonnes, colonnes.length, 1)[1]);
		assertTrue(db.executeStatement("SELECT * FROM CLIENT", true));
		// Asking for row 3 of a two-row result gives null, not an error.
		assertNull(db.fetchRow(colonnes, colonnes.length, 3));
		// The value read for IDCLIENT is 2, with rows keyed 1 and 2.
		assertEquals(2L, db.queryLongValue(table, table.getColumns().get("IDCLIENT")));

		assertTrue(db.beginTransaction());
		assertTrue(db.executeUpdate("DELETE FROM CLIENT", 0));
		// The rollback restores both rows, and the committed delete below then leaves one.
		assertTrue(db.rollbackTransaction());
		assertEquals(2, count(db, "SELECT COUNT(*) FROM CLIENT"));
		assertTrue(db.beginTransaction());
		assertTrue(db.executeUpdate("DELETE FROM CLIENT WHERE IDCLIENT=1", 0));
		assertTrue(db.commitTransaction());
		assertEquals(1, count(db, "SELECT COUNT(*) FROM CLIENT"));
	}

	@Test
	public void sqliteFileDatabaseJob() throws Exception {
		JdbcDialect db = new JdbcDialect();
		DbRecordDef table = SqliteAccessTest.clients();
		table.setSqlDriver(db);
		// a file path without "jdbc:" becomes a SQLite URL
		File file = new File(folder.getRoot(), "kmorders.db");
		assertTrue(db.connect(file.getPath(), "", "", "kmorders.db", "org.sqlite.JDBC"));
		// Connecting creates the database file.
		assertTrue(file.exists());
		// The DDL is built from the record definition, so the auto-increment checks follow from
		// how its columns were declared.
		assertTrue(db.executeBatch(db.buildDdlStatements(table)));
		assertTrue(db.isAutoIncrement(table, table.getColumns().get("IDCLIENT")));
		assertFalse(db.isAutoIncrement(table, table.getColumns().get("NOM")));
		runJob(db, table);

		// Inserting key 2 again breaks the primary key. The call returns false instead of
		// throwing, and the error is recorded as code 70018.
		assertFalse(db.executeStatement("INSERT INTO CLIENT (IDCLIENT, NOM) VALUES (2, 'Doublon')", false));
		assertEquals(70018, db.getErrorCode());
		assertEquals(0, db.getBatchLimit());
		assertTrue(db.disconnect());
		assertFalse(db.isConnected());
	}

	/** stubs/php4wd/start.sh creates kmorders_jdbc and its user kmorders. */
	@Test
	public void mariaDbServerJob() throws Exception {
		JdbcDialect db = new JdbcDialect();
		DbRecordDef table = SqliteAccessTest.clients();
		table.setSqlDriver(db);
		// The kmorders.jdbc.url system property can replace the URL; otherwise a local server on
		// port 3306 is used.
		String url = System.getProperty("kmorders.jdbc.url", "jdbc:mariadb://127.0.0.1:3306/kmorders_jdbc");
		assertTrue(db.connect(url, "kmorders", "kmorders", "kmorders_jdbc", "org.mariadb.jdbc.Driver"));
		// The table is dropped first so that a table left by an earlier run does not stop
		// creation. VILLE defaults to Lyon, which runJob expects for the second row.
		assertTrue(db.executeBatch(new String[] {"DROP TABLE IF EXISTS CLIENT",
				"CREATE TABLE CLIENT (IDCLIENT INTEGER AUTO_INCREMENT PRIMARY KEY, NOM TEXT NOT NULL, VILLE TEXT DEFAULT 'Lyon', PHOTO BLOB)"}));
		runJob(db, table);
		assertTrue(db.executeUpdate("DROP TABLE CLIENT", 0));
		// closeConnection also leaves the dialect disconnected.
		db.closeConnection();
		assertFalse(db.isConnected());
	}
}
