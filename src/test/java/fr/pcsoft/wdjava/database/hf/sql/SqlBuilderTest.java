/*
 * Checks the SQL text that the JDBC dialect builds from the CLIENT record definition. It covers
 * the DDL for the table and its index, SELECT statements with and without a row limit, and the
 * digit strings that convertValue makes from date and time text.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;

import org.junit.Test;

public class SqlBuilderTest {

	@Test
	public void sqlTextOfARecordDefinition() {
		JdbcDialect dialect = new JdbcDialect();
		DbRecordDef table = SqliteAccessTest.clients();
		table.setSqlDriver(dialect);
		// The virtual CALCUL column is left out of CREATE TABLE, the mandatory column gets NOT
		// NULL and the default value is quoted. The key column gets its own index, named
		// table_column.
		assertArrayEquals(new String[] {
				"CREATE TABLE CLIENT (IDCLIENT INTEGER PRIMARY KEY AUTOINCREMENT, NOM TEXT NOT NULL, VILLE TEXT DEFAULT 'Lyon', PHOTO BLOB)",
				"CREATE INDEX CLIENT_NOM ON CLIENT (NOM)"}, dialect.buildDdlStatements(table));
		assertEquals("SELECT * FROM CLIENT WHERE NOM='Dupont' LIMIT 5", dialect.buildSelectSql("CLIENT", "NOM", "=", "'Dupont'", 5));
		// A limit of -1 leaves the LIMIT clause out.
		assertEquals("SELECT * FROM CLIENT WHERE NOM>'D'", dialect.buildSelectSql("CLIENT", "NOM", ">", "'D'", -1));
		assertEquals("SELECT * FROM CLIENT WHERE NOM>'D' LIMIT 10, 20",
				dialect.buildIndexSql("CLIENT", "NOM", ">", "'D'", 10, 20, null, false));
		// Separators are dropped, so each date or time text comes out as its digits only.
		assertEquals("20240105", SqlBuilder.convertValue("2024-01-05", 14));
		assertEquals("103000000", SqlBuilder.convertValue("10:30:00.000", 11));
		assertEquals("20240105103000000", SqlBuilder.convertValue("2024-01-05 10:30:00.000", 34));
	}
}
