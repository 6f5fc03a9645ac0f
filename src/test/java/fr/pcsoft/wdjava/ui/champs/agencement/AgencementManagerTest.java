package fr.pcsoft.wdjava.ui.champs.agencement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.trial.LicenseException;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

@RunWith(RobolectricTestRunner.class)
public class AgencementManagerTest {

	/** Fenêtre à trois agencements, avec un champ. */
	private static WDFenetre fenetrePortraitPaysage() {
		WDFenetre fenetre = new WDFenetre("FEN_Agencee", false) {
		};
		fenetre.ajouterChamp(new ChampControl("LIB_Fils") {
			@Override
			public View getCompPrincipal() {
				return null;
			}
		});
		AgencementManager manager = fenetre.getAgencementManager();
		manager.addItem(0, 320, 480, 0, 0, 160, 0); // portrait
		manager.addItem(0, 480, 320, 0, 0, 160, 1); // paysage
		manager.addItem(0x40, 200, 200, 0, 0, 160, 2); // de repli
		return fenetre;
	}

	@Test
	public void anOpenedWindowChoosesItsLayoutByItsSize() {
		new GWDPKmorders().lancer();
		WDFenetre fenetre = fenetrePortraitPaysage();
		// the evaluation watermark refuses after the view is in place and a layout chosen (0x0, not portrait: landscape)
		assertThrows(LicenseException.class, () -> fenetre.ouvrir(Robolectric.buildActivity(Activity.class).setup().get()));
		assertEquals(1, fenetre.getIndexAgencement());
		// the activity lays the window out at 320x414: only the fallback layout fits
		ShadowLooper.idleMainLooper();
		assertEquals(2, fenetre.getIndexAgencement());
		View vue = fenetre.getCompPrincipal();
		// A layout at a design's exact size selects it: 320x480 picks portrait and 480x320 picks
		// landscape.
		vue.layout(0, 0, 320, 480);
		assertEquals(0, fenetre.getIndexAgencement());
		vue.layout(0, 0, 480, 320);
		assertEquals(1, fenetre.getIndexAgencement());
	}

	@Test
	public void pickBetterRules() {
		AgencementItem portrait = new AgencementItem(0, 320, 480, 0, 0, 0);
		AgencementItem paysage = new AgencementItem(0, 480, 320, 0, 0, 1);
		AgencementItem principal = new AgencementItem(0x40, 100, 100, 0, 0, 2);
		AgencementItem marque = new AgencementItem(0x10, 320, 480, 0, 0, 0);
		// a layout flagged 0x40 (or without flags) wins over one with other flags, whatever the screen
		assertSame(principal, marque.pickBetter(principal, 320, 480, 0));
		assertSame(portrait, marque.pickBetter(portrait, 320, 480, 0));
		// orientation ignored (mode 1): the larger one that fits the screen wins
		assertSame(paysage, portrait.pickBetter(paysage, 500, 500, 1));
		// a layout larger than the screen loses
		assertSame(portrait, paysage.pickBetter(portrait, 400, 600, 1));
		// required sizes (mode 2) are compared instead of the design sizes
		AgencementItem petitRequis = new AgencementItem(0, 900, 900, 300, 300, 2);
		// With mode 3, a 900x900 design whose required size is 300x300 still wins on a 350x350
		// screen.
		assertSame(petitRequis, portrait.pickBetter(petitRequis, 350, 350, 3));
	}

	@Test
	public void aWrongIndexReportsThatIndexAndTheWindow() {
		WDFenetre fenetre = fenetrePortraitPaysage();
		// A valid index is selected first, to show that the failing call below leaves it
		// unchanged.
		fenetre.getAgencementManager().selectIndex(0);
		try {
			fenetre.getAgencementManager().selectIndex(5);
			fail();
		} catch (WDException e) {
			// The message gives the index one-based (5 becomes 6) and ends with the window name
			// and a period.
			assertTrue(e.getMessage(), e.getMessage().matches("\\D+ 6 \\D+ FEN_Agencee\\."));
		}
		assertEquals(0, fenetre.getIndexAgencement());
	}

	@Test
	public void theManagerIsFoundUpTheParentChain() {
		WDFenetre fenetre = fenetrePortraitPaysage();
		// A child control finds its window's manager by walking up its parents.
		assertSame(fenetre.getAgencementManager(), AgencementManager.findManager(fenetre.getPremierChamp()));
		// A window that returns no manager ends the search with null.
		assertNull(AgencementManager.findManager(new WDFenetre("FEN_SansAgencement", false) {
			@Override
			public AgencementManager getAgencementManager() {
				return null;
			}
		}));
	}
}
