/*
 * Runs HF queries on SQL files through a JdbcDialect connected to an SQLite file by sqlite-jdbc.
 * open() builds the CLIENT and COMMANDE definitions on that driver, creates and fills the tables,
 * and registers the connection as "CNX", which every execute call here names. The tests check
 * parameter parsing and binding, typed result columns, the quoting of apostrophes, and the error
 * raised for a parameter left without a value.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HF queries on SQL files: the connection's driver is sqlite-jdbc on a file the test writes. */
@RunWith(RobolectricTestRunner.class)
public class RequeteHFTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JdbcDialect db;

	/**
	 * The arguments alternate column names and type codes. Each definition is tied to the driver
	 * and registered with the shared context so that queries can resolve file names.
	 */
	private DbRecordDef file(String name, Object... columns) {
		DbRecordDef file = new DbRecordDef(name);
		for (int i = 0; i < columns.length; i += 2) {
			file.addColumn(new DbColumn((String) columns[i], (Integer) columns[i + 1]));
		}
		file.setSqlDriver(db);
		WDHF_Contexte.getInstance().register(file, false);
		return file;
	}

	private void open() throws Exception {
		db = new JdbcDialect();
		// db must be set before file() is called, since file() ties each definition to it.
		assertTrue(db.connect(folder.newFile("hf.db").getPath(), "", "", "hf.db", "org.sqlite.JDBC"));
		file("CLIENT", "IDCLIENT", 24, "NOM", 2, "VILLE", 2);
		file("COMMANDE", "IDCOMMANDE", 24, "IDCLIENT", 4, "MONTANT", 7);
		assertTrue(db.executeBatch(new String[] {
			"CREATE TABLE CLIENT (IDCLIENT INTEGER PRIMARY KEY, NOM TEXT, VILLE TEXT)",
			"CREATE TABLE COMMANDE (IDCOMMANDE INTEGER PRIMARY KEY, IDCLIENT INTEGER, MONTANT REAL)",
			"INSERT INTO CLIENT VALUES (1, 'Dupont', 'Lyon'), (2, 'Martin', 'Paris')",
			"INSERT INTO COMMANDE VALUES (1, 1, 12.5), (2, 1, 30), (3, 2, 8)"}));
		WDHF_Contexte.getInstance().addConnexion(new WDHF_Connexion("CNX", 1L, db));
	}

	/**
	 * Runs the query and reads its first column, counted from 1, as an integer.
	 */
	private int count(String sql) {
		assertTrue(db.executeStatement(sql, true));
		return db.getIntColumn(1, true);
	}

	private static List<String> names(DbRecordDef query) {
		List<String> names = new ArrayList<>();
		for (DbColumn column : query.getColumns().values()) {
			names.add(column.getName() + ":" + column.getType());
		}
		return names;
	}

	@Test
	public void selectQueryIsParsedAndRunWithItsParameters() throws Exception {
		open();
		RequeteHF query = new RequeteHF("REQ_Totaux");
		query.setSqlText("SELECT C.NOM, SUM(O.MONTANT) AS TOTAL, COUNT(*)\nFROM CLIENT C, COMMANDE O\n"
			+ "WHERE C.IDCLIENT = O.IDCLIENT AND C.VILLE LIKE %{pVille}% AND C.NOM = {pNom} AND O.MONTANT > {pMin}\nGROUP BY C.NOM");
		// The three parameters come from the {...} tokens, including the one inside the LIKE
		// pattern.
		assertEquals(3, query.getParameters().size());
		// Parameter names are found without regard to case. The second argument passed below is
		// null, and the query still runs with pNom set here.
		query.findParameter("PNOM").setValeur("Dupont");
		// "yo" occurs inside "Lyon", so only Dupont's orders of 12.5 and 30 join in, both over 10,
		// for a total of 42.5.
		assertTrue(query.execute("CNX", 0, new WDObjet[] {new WDChaine("yo"), null, new WDEntier4(10)}, false));
		assertTrue(query.isExecuted());
		// Result columns: the file's column (copied, of its type), an aliased and a generated computed column;
		// the SUM of the aliased file's column O.MONTANT has that column's type.
		assertEquals("[NOM:2, TOTAL:7, EXPRESSION2:100]", names(query).toString());
		assertEquals("NOM", query.getPrimaryRecord().getName());
		// The copied NOM column belongs to the CLIENT definition, which has no MONTANT.
		assertNull(query.findColumn("NOM").getTable().findColumn("MONTANT"));
		assertNotNull(query.getRubriqueSansCasseNiAccent("pmin"));
		// An apostrophe in a LIKE value is doubled.
		assertTrue(query.execute("CNX", 0, new WDObjet[] {new WDChaine("L'Is"), new WDChaine("Dupont"), new WDEntier4(10)}, false));
		// A file named through a variable, with no alias.
		RequeteHF byFile = new RequeteHF("REQ_Fichier");
		// The file name is taken from the parameter value at execution.
		byFile.setSqlText("SELECT NOM FROM {pFichier} WHERE IDCLIENT = 2");
		assertTrue(byFile.execute("CNX", 0, new WDObjet[] {new WDChaine("CLIENT")}, false));
	}

	@Test
	public void updateQueryRunsOnTheConnectionAndAMissingValueIsAnError() throws Exception {
		open();
		RequeteHF query = new RequeteHF("REQ_Ville");
		query.setSqlText("UPDATE CLIENT SET VILLE = {pVille} WHERE IDCLIENT = {pId}");
		assertTrue(query.execute("CNX", 0, new WDObjet[] {new WDChaine("Nice"), new WDEntier4(2)}, false));
		// Only client 2 was set to Nice.
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENT WHERE VILLE = 'Nice' AND IDCLIENT = 2"));
		// A text value with an apostrophe is sent with it doubled.
		assertTrue(query.execute("CNX", 0, new WDObjet[] {new WDChaine("L'Isle"), new WDEntier4(1)}, false));
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENT WHERE VILLE = 'L''Isle' AND IDCLIENT = 1"));

		// Only pVille gets a value. A count of 0 afterwards shows that no row other than client 2
		// was changed to Nice.
		try {
			query.execute("CNX", 0, new WDObjet[] {new WDChaine("Nice")}, false);
			fail("a parameter without a value");
		} catch (WDException e) {
			assertEquals(0, count("SELECT COUNT(*) FROM CLIENT WHERE VILLE = 'Nice' AND IDCLIENT <> 2"));
		}
	}
}
