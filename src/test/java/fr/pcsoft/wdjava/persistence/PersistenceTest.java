/*
 * Runs one scenario of saving and reading control values and raw paths against each Persistence
 * kind made by AbstractPersistence.create: an ini file in a temporary folder, the application
 * preferences, and memory. Controls are small stubs whose name, identifier, checksum, window and
 * parent control are fixed by the test. A stored control value is returned only while the
 * control's checksum stays unchanged.
 */
package fr.pcsoft.wdjava.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * A window stub named FEN_Commande; the window key and checksum used by the saves come from
	 * it.
	 */
	private static class Fenetre extends WDFenetre {
		Fenetre() {
			super("FEN_Commande", false);
		}
	}

	/**
	 * A ChampControl stub whose identifier is the hash of its name and whose view is null. Its
	 * checksum is a mutable field, so a test can change the control's description.
	 */
	private static class Saisie extends ChampControl {
		private final WDFenetre fenetre;
		private final String nom;
		private final ChampControl superChamp;
		String checksum = "v1";

		Saisie(WDFenetre fenetre, String nom, ChampControl superChamp) {
			this.fenetre = fenetre;
			this.nom = nom;
			this.superChamp = superChamp;
		}

		@Override
		public String getName() {
			return nom;
		}

		@Override
		public long getQUID() {
			return nom.hashCode();
		}

		@Override
		public String getChecksum() {
			return checksum;
		}

		@Override
		public WDFenetre getFenetreMere() {
			return fenetre;
		}

		@Override
		public ChampControl getSuperChamp() {
			return superChamp;
		}

		@Override
		public View getCompPrincipal() {
			return null;
		}
	}

	private static void controlValuesAndRawPaths(Persistence memo) {
		WDFenetre fenetre = new Fenetre();
		// zone sits inside a parent control, SC_Ligne; autre has none.
		Saisie zone = new Saisie(fenetre, "SAI_Quantité", new Saisie(fenetre, "SC_Ligne", null));
		Saisie autre = new Saisie(fenetre, "SAI_Prix", null);
		// The multi-line value checks that line breaks survive storage.
		memo.saveDefault(zone, "ligne 1\nligne 2");
		memo.saveDefault(autre, "12,50");
		assertEquals("ligne 1\nligne 2", memo.readValue(zone));
		assertEquals("12,50", memo.readValue(autre));
		// Changing the checksum makes the saved value unreadable, so readValue returns null.
		zone.checksum = "v2";
		assertNull("a value saved for another description was read", memo.readValue(zone));

		memo.writeRawValue("Options/Theme", "sombre");
		assertEquals("sombre", memo.readRawValue("Options/Theme"));
		// deleteValue returns true when something was removed and false when the path is already
		// gone.
		assertTrue(memo.deleteValue("Options/Theme"));
		assertNull(memo.readRawValue("Options/Theme"));
		assertFalse(memo.deleteValue("Options/Theme"));
		// clearAll also removes the control values saved with saveDefault.
		assertTrue(memo.clearAll());
		assertNull(memo.readValue(autre));
	}

	@Test
	public void savesControlsAndWindowsToAnIniFile() {
		String chemin = new File(dossier.getRoot(), "memo.ini").getPath();
		Persistence memo = AbstractPersistence.create(2, chemin);
		WDFenetre fenetre = new Fenetre();
		// Position and size go in as comma pairs plus a flag, and readWindowState returns them as
		// five integers in that order.
		memo.saveWindowBounds(memo.getNodeKey(fenetre), "10,20", "300,400", "1", fenetre.getChecksum());
		WDEntier4[] etat = memo.readWindowState(fenetre);
		assertEquals("10 20 300 400 1", etat[0].getInt() + " " + etat[1].getInt() + " " + etat[2].getInt() + " "
				+ etat[3].getInt() + " " + etat[4].getInt());
		controlValuesAndRawPaths(memo);
	}

	@Test
	public void savesControlsToTheApplicationPreferences() {
		new GWDPKmorders().lancer();
		Persistence memo = AbstractPersistence.create(1, "");
		// The first element of splitPath is the path without its last part, in lowercase.
		assertEquals("options/couleurs", memo.splitPath("Options/Couleurs/Theme")[0]);
		controlValuesAndRawPaths(memo);
	}

	@Test
	public void savesControlsInMemory() {
		controlValuesAndRawPaths(AbstractPersistence.create(3, ""));
	}
}
