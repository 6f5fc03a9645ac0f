package fr.pcsoft.wdjava.ui.champs.agencement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.ChampControl;

@RunWith(RobolectricTestRunner.class)
public class AgencementManagerTest {

	/** Champ à agencements dont la taille d'affichage est choisie par le test. */
	static class Hote extends ChampControl implements AgencementHost {
		final AgencementManager manager = new AgencementManager(this);
		final Point taille = new Point();
		int mode;
		final List<String> evenements = new ArrayList<>();

		Hote() {
			super("CELL_Agencee");
		}

		@Override
		public View getCompPrincipal() {
			return null;
		}

		@Override
		public int getAgencementComparisonFlags() {
			return mode;
		}

		@Override
		public void getDisplaySize(Point size) {
			size.set(taille.x, taille.y);
		}

		@Override
		public AgencementManager getAgencementManager() {
			return manager;
		}

		@Override
		public int getIndexAgencement() {
			return manager.getSelectedIndex();
		}

		@Override
		public void onAgencementChanged(AgencementItem oldItem, AgencementItem newItem, int newIndex) {
			evenements.add("change " + (oldItem == null ? -1 : manager.indexOf(oldItem)) + ">" + newIndex);
		}

		@Override
		protected WDObjet executerTraitement(int typeTraitement) {
			evenements.add("pcode " + typeTraitement);
			return null;
		}
	}

	private static Hote hotePortraitPaysage() {
		Hote hote = new Hote();
		hote.manager.addItem(0, 320, 480, 0, 0, 160, 0); // portrait
		hote.manager.addItem(0, 480, 320, 0, 0, 160, 1); // paysage
		hote.manager.addItem(0x40, 200, 200, 0, 0, 160, 2); // de repli
		return hote;
	}

	@Test
	public void theLayoutFittingTheOrientationIsSelectedAndTheControlNotified() {
		Hote hote = hotePortraitPaysage();
		hote.taille.set(480, 320);
		hote.manager.refreshSelection();
		ShadowLooper.idleMainLooper();
		assertEquals(1, hote.getIndexAgencement());
		assertEquals(List.of("change -1>1", "pcode 264"), hote.evenements);

		hote.evenements.clear();
		hote.taille.set(320, 480);
		hote.manager.refreshSelection();
		ShadowLooper.idleMainLooper();
		assertEquals(0, hote.getIndexAgencement());
		assertEquals(List.of("change 1>0", "pcode 264"), hote.evenements);

		hote.evenements.clear();
		hote.manager.refreshSelection();
		ShadowLooper.idleMainLooper();
		assertTrue("same layout: no notification", hote.evenements.isEmpty());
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
		assertSame(petitRequis, portrait.pickBetter(petitRequis, 350, 350, 3));
	}

	@Test
	public void aWrongIndexReportsThatIndexAndTheControl() {
		Hote hote = hotePortraitPaysage();
		hote.manager.selectIndex(0);
		try {
			hote.manager.selectIndex(5);
			fail();
		} catch (WDException e) {
			assertTrue(e.getMessage(), e.getMessage().matches("\\D+ 6 \\D+ CELL_Agencee\\."));
		}
		assertEquals(0, hote.getIndexAgencement());
	}

	@Test
	public void theManagerIsFoundUpTheParentChain() {
		Hote hote = hotePortraitPaysage();
		ChampControl fils = new ChampControl("LIB_Fils") {
			@Override
			public View getCompPrincipal() {
				return null;
			}

			@Override
			public Element2 getPere() {
				return hote;
			}
		};
		assertSame(hote.manager, AgencementManager.findManager(fils));
		assertNull(AgencementManager.findManager(new Hote() {
			@Override
			public AgencementManager getAgencementManager() {
				return null;
			}
		}));
	}
}
