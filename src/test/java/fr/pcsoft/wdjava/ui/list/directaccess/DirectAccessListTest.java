package fr.pcsoft.wdjava.ui.list.directaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.ui.champs.BindableListItem;
import fr.pcsoft.wdjava.ui.champs.DisplayList;
import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.champs.ListItem;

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

/** List controls bound to an HF file on the native engine stand-in: the binding, paged loading, direct access. */
@RunWith(RobolectricTestRunner.class)
public class DirectAccessListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The host's list field: items bound to records, 4 visible rows. */
	static class Liste implements ListControl, DisplayList {
		final List<ListItem> items = new ArrayList<>();

		public String getName() { return "LISTE"; }
		public int getModelItemCount() { return items.size(); }
		public ListItem getItemAt(int index) { return items.get(index); }
		/**
		 * Inserts at the position and shifts the later items, as the loader expects when it fills
		 * from either end.
		 */
		public ListItem addBindingItem(int position) { ListItem item = createBindingItem(); items.add(position, item); return item; }
		public ListItem createBindingItem() { return new BindableListItem(); }
		public void removeBindingItemAt(int index) { items.remove(index); }
		public void setItemStoredValue(int index, WDObjet value) { }
		public int getMaxItemCountPerRow() { return 1; }
		public int getElementHeight() { return 10; }
		public int getRowCount() { return 4; }
		public int getRowCount(int mode) { return items.size(); }
		public boolean isSelectionParProgrammation() { return false; }
		public void setSelectionParProgrammation(boolean programmatic) { }
		public boolean isChangeSourcePositionOnSelection() { return true; }
		public boolean isExecPCodeInit() { return false; }
		public void executePCode(String code) { }
		public void initLiaisonsBinding() { }
		public void invalidateDrawCache() { }
		public void notifyDataSetChanged() { }
		public void onValueChanged() { }
		public void listeAffiche(int mode) { items.clear(); }
		public int getPosition(int index) { return index; }

		/**
		 * Gives the record index bound to each item, in list order, separated by spaces, for
		 * example "4 2 6 1 3 5".
		 */
		String records() {
			StringBuilder records = new StringBuilder();
			for (ListItem item : items) {
				records.append(((BindableListItem) item).getBindingIndex()).append(' ');
			}
			return records.toString().trim();
		}
	}

	private DbRecordDef client;
	private String url;

	@Before
	public void file() throws Exception {
		// Each test gets a new database file, so these six clients are the only records.
		url = "jdbc:sqlite:" + folder.newFile("liste.db").getPath();
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE CLIENT (IDCLIENT INTEGER PRIMARY KEY, NOM TEXT)");
			statement.execute("INSERT INTO CLIENT VALUES (1, 'Martin'), (2, 'Dupont'), (3, 'Petit'), (4, 'Bernard'), (5, 'Roux'), (6, 'Durand')");
		}
		// The HF context reads the CLIENT file through an HFSqlEngine on this SQLite database.
		WDHF_Contexte.getInstance().setNativeContext(new HFSqlEngine(url));
		client = new DbRecordDef("CLIENT");
		client.addColumn(new DbColumn("IDCLIENT", 24));
		client.addColumn(new DbColumn("NOM", 2));
		WDHF_Contexte.getInstance().register(client, false);
	}

	/** @return the message of the error the call raises, null without one. */
	private static String error(Runnable call) {
		try {
			call.run();
		} catch (WDException e) {
			return e.getMessage();
		}
		return null;
	}

	/** @return the message of the key in the bundles, which must hold it. */
	private static String text(String key, String... args) {
		// A key with no text would make an expected message built from it meaningless, so it fails
		// here first.
		assertFalse(key, Messages.getBundleText(key).isEmpty());
		return Messages.getBundleText(key, args);
	}

	@Test
	public void theBindingReadsItsKeysCountsTheRecordsAndFindsTheSoughtValue() {
		Liste liste = new Liste();
		PagedLoader loader = new PagedLoader(liste);
		// The leading minus on NOM gives the descending order that isAscending reports. IDCLIENT
		// is the auxiliary field, and "Petit" is the value sought.
		loader.init("CLIENT", new String[] {"-NOM", "", "IDCLIENT", ""}, "Petit", true);
		assertTrue(loader.open("CLIENT"));
		loader.connect();
		// Loading runs in the background, so the counts and positions below are only final once it
		// is idle.
		loader.waitUntilIdle();

		assertEquals(6, loader.getCount());
		assertEquals("NOM", loader.getPrimaryField().getName());
		assertFalse(loader.isAscending());
		assertEquals("-NOM", loader.getText());
		assertTrue(loader.hasAuxField());
		// Loading the list read the file to its end; seeking the value makes its record the current one.
		assertEquals(-1, loader.getPosition());
		assertTrue(loader.setValue(new WDChaine("Petit"), true));
		assertEquals(3, loader.getPosition());
		// In descending name order, only Roux comes before it.
		assertEquals(1, loader.findPosition(false));

		// Selecting an item moves the file to its record.
		loader.setSelection(0, 0, false);
		// Selecting item 0 moves the file to the record bound to that item, which is Roux (5) in
		// descending name order.
		assertEquals(liste.records().split(" ")[0], String.valueOf(client.savePosition(null, 0)));
	}

	@Test
	public void thePagedLoaderFillsTheListInBatchesInTheBackground() {
		Liste liste = new Liste();
		PagedLoader loader = new PagedLoader(liste);
		// Before init the list is empty. The access error gives the index 1-based, so index 0 is
		// reported as "1".
		assertEquals(text("ERR_LISTE_VIDE") + "\n" + text("ERR_LISTE_ELEMENT_ACCES", "LISTE", "1"), error(() -> loader.getItem(0)));
		loader.init("CLIENT", new String[] {"NOM", "", "", ""}, "", true);
		loader.connect();
		assertEquals(0, loader.locate(false));
		assertTrue(loader.isPaged());
		loader.waitUntilIdle();
		// All the records, in name order: Bernard, Dupont, Durand, Martin, Petit, Roux.
		assertEquals("4 2 6 1 3 5", liste.records());
		// Index 6 is past the 6 loaded items. The message gives it 1-based ("7") along with the
		// loaded count ("6").
		assertEquals(text("ERR_LISTE_ELEMENT_NON_CHARGE", "LISTE") + "\n" + text("ERR_LISTE_ELEMENTS_CHARGES", "7", "LISTE", "", "6"),
			error(() -> loader.getItem(6)));
	}

	@Test
	public void theDirectAccessListReadsTheRecordsOfTheVisibleRowsOnDemand() {
		Liste liste = new Liste();
		// These overrides take the viewport out of the test: no position counts as valid, nothing
		// scrolls, and the start offset is 0. Only showItem then decides which records are read.
		DirectAccessList list = new DirectAccessList(liste) {
			public boolean isPositionValid(int position) { return false; }
			public void adjustViewport(boolean showComplete) { }
			protected int computeStartOffset() { return 0; }
		};
		assertEquals(text("ERR_LISTE_VIDE") + "\n" + text("ERR_LISTE_ELEMENT_ACCES", "LISTE", "1"), error(() -> list.getItem(0)));
		list.init("CLIENT", new String[] {"NOM", "", "", ""}, "", true);
		list.connect();
		assertEquals(6, list.getCount());
		// With 6 records, index 6 is out of range, and the message gives it 1-based as "7".
		assertEquals(text("ERR_INDICE_LISTE", "7", "LISTE"), error(() -> list.getItem(6)));
		assertEquals(text("ERR_LISTE_RECHERCHE_ACCES_DIRECT", "LISTE"), error(() -> list.locateRow(null, "Petit", 2, 1)));

		// Index 2 is 0-based. It loads getRowCount() = 4 records from there.
		list.showItem(2);
		// From the 3rd name on, as many as the rows show: Durand, Martin, Petit, Roux.
		assertEquals("6 1 3 5", liste.records());
		// An item outside the loaded ones is read from the file.
		assertEquals(5, ((BindableListItem) list.getItem(5)).getBindingIndex());
		// Shown from the 2nd name on, the list's 4th item is the 4th name: Martin.
		list.showItem(1);
		assertEquals(1, ((BindableListItem) list.getItem(3)).getBindingIndex());

		// Seeking a value gives the (1-based) position of its record in the list.
		assertEquals(5, list.locateRow(null, "Petit", 0, 1));
		// A value that no record holds gives -1.
		assertEquals(-1, list.locateRow(null, "Absent", 0, 1));
	}

	@Test
	public void aQueryCountedInTheBackgroundGetsItsCountFromTheEngine() {
		fr.pcsoft.wdjava.database.hf.requete.RequeteHF query = new fr.pcsoft.wdjava.database.hf.requete.RequeteHF("REQ_Clients");
		query.setSqlText("SELECT IDCLIENT, NOM FROM CLIENT");
		WDHF_Contexte.getInstance().register(query, false);
		// Only the first 2 rows are fetched, so the loader cannot take the count from the result.
		assertTrue(query.execute("", 2, null, false));

		Liste liste = new Liste();
		PagedLoader loader = new PagedLoader(liste);
		loader.init("REQ_Clients", new String[] {"NOM", "", "", ""}, "", true);
		loader.connect();
		// Only 2 rows were fetched: the count is not known yet, a count task gets it.
		assertEquals(0, loader.getCount());
		// The count task's result of 6 only shows after computeOffset(true).
		loader.computeOffset(true);
		assertEquals(6, loader.getCount());
	}
}
