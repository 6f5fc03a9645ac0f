/*
 * Tests field references read through an HFSqlEngine on an SQLite file of three linked tables:
 * CLIENT points to VILLE by IDVILLE, and VILLE points to PAYS by IDPAYS. BaseRef reads a field of
 * a file's current record, ColumnRef looks up a label by key in another file, and JoinRef chains
 * two such lookups. Each setup sets the engine and then registers the record definitions with
 * WDHF_Contexte.
 */
package fr.pcsoft.wdjava.database.hf.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.path.Binding;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

import hfsql.HFSqlEngine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Field references read through the native engine stand-in: direct, through one lookup, through two. */
@RunWith(RobolectricTestRunner.class)
public class RefTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DbRecordDef client;
	private DbRecordDef ville;

	/**
	 * Columns whose names start with ID get type code 24 and the others get 2. The definition is
	 * registered with the shared context so that references can find the file by name.
	 */
	private static DbRecordDef file(String name, String... columns) {
		DbRecordDef file = new DbRecordDef(name);
		for (String column : columns) {
			file.addColumn(new DbColumn(column, column.startsWith("ID") ? 24 : 2));
		}
		WDHF_Contexte.getInstance().register(file, false);
		return file;
	}

	@Before
	public void files() throws Exception {
		// Client 1 points to VILLE 2 (Genève, PAYS 2), client 2 to VILLE 1 (Paris, PAYS 1), and
		// client 3 to IDVILLE 0, which has no row.
		String url = "jdbc:sqlite:" + folder.newFile("ref.db").getPath();
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE CLIENT (IDCLIENT INTEGER PRIMARY KEY, NOM TEXT, IDVILLE INTEGER)");
			statement.execute("INSERT INTO CLIENT VALUES (1, 'Dupont', 2), (2, 'Martin', 1), (3, 'Durand', 0)");
			statement.execute("CREATE TABLE VILLE (IDVILLE INTEGER PRIMARY KEY, LIBELLE TEXT, IDPAYS INTEGER)");
			statement.execute("INSERT INTO VILLE VALUES (1, 'Paris', 1), (2, 'Genève', 2)");
			statement.execute("CREATE TABLE PAYS (IDPAYS INTEGER PRIMARY KEY, NOMPAYS TEXT)");
			statement.execute("INSERT INTO PAYS VALUES (1, 'France'), (2, 'Suisse')");
		}
		WDHF_Contexte.getInstance().setNativeContext(new HFSqlEngine(url));
		client = file("CLIENT", "IDCLIENT", "NOM", "IDVILLE");
		ville = file("VILLE", "IDVILLE", "LIBELLE", "IDPAYS");
		file("PAYS", "IDPAYS", "NOMPAYS");
	}

	@Test
	public void aReferenceReadsTheFieldOfTheCurrentRecordAndBrowsesItsFile() {
		BaseRef nom = new BaseRef("Client.Nom");
		// The path is kept in lower case, and matches compares only the file part.
		assertEquals("client.nom", nom.getPath());
		assertTrue(nom.matches("CLIENT"));
		assertFalse(nom.matches("VILLE"));

		// Record 2 of CLIENT is Martin, so the reference reads that name.
		client.goToRecord(2, 0);
		assertEquals("Martin", nom.getValue().getString());

		// FOR EACH by the referenced field: in name order.
		IWDParcours parcours = nom.createCursor(true, null, 0, true);
		StringBuilder names = new StringBuilder();
		while (parcours.testParcours()) {
			names.append(nom.getValue().getString()).append(' ');
		}
		assertEquals("Dupont Durand Martin ", names.toString());

		// Assigning through the reference fills the record's field.
		nom.pullValue(new WDChaine("Petit"));
		assertEquals("Petit", client.findColumn("NOM").getString());

		// A reference on no file, or on a file not declared, becomes inactive when given a field.
		BaseRef none = new BaseRef();
		none.setField("NOM");
		assertFalse(none.isActive());
		BaseRef other = new BaseRef("Fournisseur.Nom");
		other.setField("NOM");
		assertFalse(other.isActive());
	}

	@Test
	public void aLookupReadsTheLabelByKeyAndLeavesTheOtherFileWhereItWas() {
		// The label path names the file, the key column and the label column. Client 1's IDVILLE
		// is 2, which gives Genève, while VILLE stays on its record 1, Paris.
		ColumnRef libelle = new ColumnRef("CLIENT.IDVILLE", "VILLE.IDVILLE.LIBELLE");
		ville.goToRecord(1, 0);
		client.goToRecord(1, 0);
		assertEquals("Genève", libelle.getValue().getString());
		assertEquals("Paris", ville.findColumn("LIBELLE").getString());

		// An empty key gives an empty label; a two-part label name leaves the reference without a label.
		client.goToRecord(3, 0);
		assertEquals("", libelle.getValue().getString());
		assertSame(Binding.DEFAULT_VALUE, new ColumnRef("CLIENT.IDVILLE", "VILLE.LIBELLE").getValue());

		// Without its label file (reset, or built empty) a lookup, or a join, becomes inactive when given a field.
		libelle.reset();
		libelle.setField("LIBELLE");
		assertFalse(libelle.isActive());
		JoinRef pays = new JoinRef(null, null, null);
		pays.setField("NOMPAYS");
		assertFalse(pays.isActive());
	}

	@Test
	public void aJoinReadsTheResultThroughTwoLookups() {
		// Client 1 goes to VILLE 2 and then PAYS 2, Suisse. Client 2 goes to VILLE 1 and then PAYS
		// 1, France. The field name is the last part of the final path, in lower case.
		JoinRef pays = new JoinRef("CLIENT.IDVILLE", "VILLE.IDVILLE.IDPAYS", "PAYS.IDPAYS.NOMPAYS");
		client.goToRecord(1, 0);
		assertEquals("Suisse", pays.getValue().getString());
		client.goToRecord(2, 0);
		assertEquals("France", pays.getValue().getString());
		assertEquals("nompays", pays.getFieldName());
	}
}
