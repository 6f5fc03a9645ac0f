/*
 * Drives the TOP-n SQL dialect against an in-memory H2 database in SQL Server mode. It covers the
 * connection and its isolation level, DDL built from a record definition, typed literals, TOP
 * queries, row fetching and value conversion, the key value read back, and NUMERIC values keeping
 * their decimals.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.FetchBuffer;

import java.sql.Connection;

import org.junit.Test;

/** The TOP-n dialect on H2 in its SQL Server mode. */
public class JdbcSequenceDialectTest {

	@Test
	public void topDialectJob() throws Exception {
		JdbcSequenceDialect db = new JdbcSequenceDialect();
		assertTrue(db.connect("jdbc:h2:mem:kmorders;MODE=MSSQLServer", "sa", "", "kmorders", "org.h2.Driver"));
		// The dialect sets read-uncommitted isolation on the connection it opens.
		assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, db.connection.getTransactionIsolation());

		DbRecordDef table = new DbRecordDef("ARTICLE");
		table.setSqlDriver(db);
		table.addColumn(new DbColumn("IDARTICLE", 38));
		DbColumn libelle = new DbColumn("LIBELLE", 2);
		libelle.setSize(30);
		libelle.setMandatory(true);
		table.addColumn(libelle);
		DbColumn prix = new DbColumn("PRIX", 7);
		prix.setDefaultValue(0);
		table.addColumn(prix);
		table.addColumn(new DbColumn("CREE", 34));
		// One statement is expected, with names quoted in brackets. The column codes 38, 2, 7 and
		// 34 come out as INT IDENTITY, VARCHAR(30), FLOAT and DATETIME, with NOT NULL and DEFAULT
		// taken from the column settings.
		String[] ddl = db.buildDdlStatements(table);
		assertArrayEquals(new String[] {"CREATE TABLE [ARTICLE] ([IDARTICLE] INT IDENTITY, [LIBELLE] VARCHAR(30) NOT NULL, "
				+ "[PRIX] FLOAT DEFAULT 0, [CREE] DATETIME)"}, ddl);
		assertTrue(db.executeBatch(ddl));

		assertTrue(db.executeBatch(new String[] {
				"INSERT INTO [ARTICLE] ([LIBELLE], [PRIX], [CREE]) VALUES ('Pain', 1.2, " + JdbcSequenceDialect.buildTypeClause("2024-01-05 10:30:00", 34) + ")",
				"INSERT INTO [ARTICLE] ([LIBELLE]) VALUES ('Lait')", "INSERT INTO [ARTICLE] ([LIBELLE]) VALUES ('Sel')"}));
		// Start 0 and count 2 give a TOP 2 clause. With start 1 the builder returns an empty
		// string, and a count of -1 in buildSelectSql adds no TOP at all.
		String top = db.buildIndexSql("[ARTICLE]", "[PRIX]", ">=", "0", 0, 2, null, false);
		assertEquals("SELECT TOP 2 * FROM [ARTICLE] WHERE [PRIX]>=0", top);
		assertEquals("", db.buildIndexSql("[ARTICLE]", "[PRIX]", ">=", "0", 1, 2, null, false));
		assertEquals("SELECT * FROM [ARTICLE] WHERE [PRIX]>0", db.buildSelectSql("[ARTICLE]", "[PRIX]", ">", "0", -1));
		assertTrue(db.executeStatement(top + " ORDER BY [IDARTICLE]", true));
		FetchBuffer buffer = new FetchBuffer();
		assertEquals(2, db.fetchRows(table, buffer));
		assertEquals("Pain", buffer.getRow(0)[1]);
		// The DATETIME read back becomes digits for year, month, day, hour, minute, second and
		// three for milliseconds: 2024-01-05 10:30:00 gives 20240105103000000.
		assertEquals("20240105103000000", db.convertValue(buffer.getRow(0)[3], 34));
		assertEquals("Lait", buffer.getRow(1)[1]);
		// Three rows were inserted with identity ids 1 to 3, and the value read for IDARTICLE is
		// 3.
		assertEquals(3L, db.queryLongValue(table, table.getColumns().get("IDARTICLE")));

		assertTrue(db.executeStatement("SELECT " + JdbcSequenceDialect.buildTypeClause("2024-01-05", 14) + ", "
				+ JdbcSequenceDialect.buildTypeClause("10:30:00", 11), true));
		DbRecordDef literals = new DbRecordDef("LITTERAUX");
		literals.addColumn(new DbColumn("D", 14));
		literals.addColumn(new DbColumn("T", 11));
		// Each of the two typed literals comes back as a value whose text is the literal given.
		Object[] row = db.fetchRow(literals.getColumns().values().toArray(), 2, 1);
		assertEquals("2024-01-05", row[0].toString());
		assertEquals("10:30:00", row[1].toString());

		// NUMERIC values keep their decimals, read row by row or in a batch.
		String numeric = "SELECT CAST(12.75 AS NUMERIC(10,2)), CAST(0.5 AS NUMERIC(10,2))";
		assertTrue(db.executeStatement(numeric, true));
		assertEquals(12.75, ((Number) db.fetchRow(literals.getColumns().values().toArray(), 2, 1)[0]).doubleValue(), 0);
		assertTrue(db.executeStatement(numeric, true));
		// A fresh buffer holds this result. Its single row carries 0.5 in the second column.
		assertEquals(1, db.fetchRows(literals, buffer = new FetchBuffer()));
		assertEquals(0.5, ((Number) buffer.getRow(0)[1]).doubleValue(), 0);
		assertTrue(db.disconnect());
	}
}
