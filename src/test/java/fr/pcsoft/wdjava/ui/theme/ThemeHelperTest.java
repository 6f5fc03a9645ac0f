/*
 * Robolectric test of the theme a window's Activity receives when the window opens. The theme
 * depends on whether the window is maximised and on the night qualifier. A maximised window gets a
 * NoActionBar theme with custom title colour, and any other window gets a Dialog theme. Each
 * opening checks that the Activity's theme resource equals the window's getIdThemeActivity.
 */
package fr.pcsoft.wdjava.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.R;
import fr.pcsoft.wdjava.trial.LicenseException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {

	/**
	 * The maximised state is fixed at construction, so each case picks its branch without real
	 * window settings.
	 */
	private static class Fenetre extends WDFenetre {
		final boolean maximisee;

		Fenetre(boolean maximisee) {
			super("FEN_Test", false);
			this.maximisee = maximisee;
		}

		@Override
		public boolean isMaximisee() {
			return maximisee;
		}
	}

	@Before
	public void projet() {
		// Runs the generated project's launch before each test so that windows can be opened.
		new GWDPKmorders().lancer();
	}

	/**
	 * Builds a created Activity, opens the window in it, and checks the Activity's theme resource.
	 * The window's theme id is returned for comparison.
	 */
	private static int ouvrir(WDFenetre fenetre) {
		Activity activite = Robolectric.buildActivity(Activity.class).create().get();
		// the evaluation watermark refuses after the theme and the view are in place
		assertThrows(LicenseException.class, () -> fenetre.ouvrir(activite));
		assertEquals(fenetre.getIdThemeActivity(), (int) Shadows.shadowOf(activite).callGetThemeResId());
		return fenetre.getIdThemeActivity();
	}

	@Test
	public void anOpenedWindowGetsTheThemeOfItsSettings() {
		assertEquals(R.style.Theme_AppCompat_Light_NoActionBar_CustomTitleColor, ouvrir(new Fenetre(true)));
		assertEquals(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog, ouvrir(new Fenetre(false)));
		// Adding the night qualifier switches both window kinds to their DayNight variants.
		RuntimeEnvironment.setQualifiers("+night");
		assertEquals(R.style.Theme_AppCompat_DayNight_NoActionBar_CustomTitleColor, ouvrir(new Fenetre(true)));
		assertEquals(androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog, ouvrir(new Fenetre(false)));
	}
}
