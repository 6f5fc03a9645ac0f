package fr.pcsoft.wdjava.database.hf.requete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

import hfsql.HFSqlEngine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HF queries run by the native engine: the HFSqlEngine stand-in, handed in as the host would, on an SQLite file. */
@RunWith(RobolectricTestRunner.class)
public class RequeteHFNativeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void engine() throws Exception {
		String url = "jdbc:sqlite:" + folder.newFile("native.db").getPath();
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE CLIENT (IDCLIENT INTEGER PRIMARY KEY, NOM TEXT, VILLE TEXT)");
			statement.execute("INSERT INTO CLIENT VALUES (1, 'Dupont', 'Lyon'), (2, 'Martin', 'Paris'), (3, 'Durand', 'Lyon')");
		}
		DbRecordDef client = new DbRecordDef("CLIENT");
		client.addColumn(new DbColumn("IDCLIENT", 24));
		client.addColumn(new DbColumn("NOM", 2));
		client.addColumn(new DbColumn("VILLE", 2));
		WDHF_Contexte.getInstance().register(client, false);
		WDHF_Contexte.getInstance().setNativeContext(new HFSqlEngine(url));
	}

	private static List<String> names(DbRecordDef query) {
		List<String> names = new ArrayList<>();
		for (DbColumn column : query.getColumns().values()) {
			names.add(column.getName() + ":" + column.getType());
		}
		return names;
	}

	@Test
	public void queriesRunThroughTheNativeEngineAndLoadTheirResultColumns() {
		RequeteHF query = new RequeteHF("REQ_Lyon");
		query.setSqlText("SELECT NOM, COUNT(*) AS NB FROM CLIENT WHERE VILLE = {pVille} GROUP BY NOM");
		assertTrue(query.execute("", 0, new WDObjet[] {new WDChaine("Lyon")}, false));
		// The file's column is copied with its declared type; the computed one takes the engine's type.
		assertEquals("[NOM:2, NB:25]", names(query).toString());

		// Run again directly on the engine: the columns are loaded again from its result.
		assertTrue(query.executeDirect(0L, 0, null));
		assertEquals("[NOM:2, NB:25]", names(query).toString());

		// A text value with an apostrophe is sent with it doubled.
		assertTrue(query.execute("", 0, new WDObjet[] {new WDChaine("L'Isle")}, false));

		// An SQL error of the engine is reported.
		RequeteHF wrong = new RequeteHF("REQ_Faux");
		wrong.setSqlText("SELECT NOM, ABSENTE FROM CLIENT");
		assertFalse(wrong.execute("", 0, null, false));
		assertTrue(WDErreurManager.getLastError(), WDErreurManager.getLastError().contains("ABSENTE"));

		// A file that is not declared, in a query with a parameter, is an error on that file.
		RequeteHF unknown = new RequeteHF("REQ_Inconnu");
		unknown.setSqlText("SELECT NOM FROM CLIENTS WHERE VILLE = {pVille}");
		try {
			unknown.execute("", 0, new WDObjet[] {new WDChaine("Lyon")}, false);
			fail("an unknown file");
		} catch (WDException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("CLIENTS"));
		}
	}

	@Test
	public void aWdrQueryGetsItsArgumentsFromTheEngine() {
		WDAppelContexte.getContexte().getRequeteManager().ajouterRequete(new WDDescRequeteWDR("REQ_Ville", "REQ_Ville.WDR",
			"SELECT IDCLIENT, NOM FROM CLIENT WHERE VILLE = {pVille} AND IDCLIENT > {pId}", new String[] {"CLIENT"}, new String[] {""}));
		RequeteHF query = new RequeteHF(WDAppelContexte.getContexte().getRequeteManager().getRequeteWDR("REQ_Ville"));
		assertTrue(query.execute("", 0, new WDObjet[] {new WDChaine("Lyon"), new WDEntier4(1)}, false));
		assertEquals("[IDCLIENT:24, NOM:2]", names(query).toString());
	}
}
