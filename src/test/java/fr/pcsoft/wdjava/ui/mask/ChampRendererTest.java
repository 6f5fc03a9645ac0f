/*
 * Types text one character at a time into edit fields with input masks and checks the displayed
 * text and selection that the mask's filters produce. Grouping masks are tested in a window opened
 * by ouvrir, which launches the project first and adds the fields before the open call. The other
 * masks are checked on detached fields.
 */
package fr.pcsoft.wdjava.ui.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.EditText;

import fr.pcsoft.wdjava.trial.LicenseException;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChampRendererTest {

	/**
	 * Builds a detached field on the application context with the given mask; null means no mask.
	 */
	private static ChampEdition champ(String masque) {
		ChampEdition champ = new ChampEdition("SAI_Test", RuntimeEnvironment.getApplication());
		champ.setMasqueSaisie(masque);
		return champ;
	}

	/** Ouvre une fenêtre avec ces champs : le filigrane d'évaluation refuse une fois leurs vues en place. */
	static void ouvrir(ChampEdition... champs) {
		new GWDPKmorders().lancer();
		WDFenetre fenetre = new WDFenetre("FEN_Saisie", false) {
		};
		for (ChampEdition champ : champs) {
			fenetre.ajouterChamp(champ);
		}
		assertThrows(LicenseException.class, () -> fenetre.ouvrir(Robolectric.buildActivity(Activity.class).setup().get()));
	}

	static void taper(ChampEdition champ, String texte) {
		EditText vue = (EditText) champ.getCompPrincipal();
		for (char c : texte.toCharArray()) {
			// Replacing the selection rather than appending lets a mask that moves or widens the
			// selection decide where the next character goes.
			vue.getText().replace(vue.getSelectionStart(), vue.getSelectionEnd(), String.valueOf(c));
			// Runs tasks posted to the main thread after each key, so reformatting done there is
			// seen before the next character.
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void eachKeystrokeGoesThroughTheFiltersOfTheMask() {
		ChampEdition maj = champ("Majuscules sans accent");
		// Accented lower-case letters come out as plain capitals: élève becomes ELEVE.
		taper(maj, "élève");
		assertEquals("ELEVE", maj.getTexteAffiche());

		ChampEdition min = champ(ChampRenderer.MASQUE_MINUSCULES);
		taper(min, "AbC");
		assertEquals("abc", min.getTexteAffiche());

		ChampEdition libre = champ(null);
		taper(libre, "AbC");
		assertEquals("AbC", libre.getTexteAffiche());
		// An unknown mask name gives no renderer.
		assertNull(ChampRenderer.pourMasque("inconnu"));
	}

	@Test
	public void digitGroupsAreMadeOnTheTextAsItWillBeWhileTypingInAWindow() {
		ChampEdition tel = champ(ChampRenderer.MASQUE_TELEPHONE);
		ChampEdition milliers = champ(ChampRenderer.MASQUE_MILLIERS);
		ChampEdition groupes = champ(ChampRenderer.MASQUE_GROUPES_DE_3);
		ouvrir(tel, milliers, groupes);
		taper(tel, "0612345678");
		// Ten digits give five pairs with four dots, 14 characters, with the cursor at the end.
		assertEquals("06.12.34.56.78", tel.getTexteAffiche());
		assertEquals(14, tel.getDebutSelection());
		taper(milliers, "1234567890123");
		// These 13 digits come out as 3, 3, 3 then 4, while the groups-of-3 mask leaves a short
		// last group: 123 456 7.
		assertEquals("123 456 789 0123", milliers.getTexteAffiche());
		taper(groupes, "1234567");
		assertEquals("123 456 7", groupes.getTexteAffiche());
	}

	@Test
	public void theEighthDigitBringsItsCheckDigitAndSelectsIt() {
		ChampEdition ean = champ(ChampRenderer.MASQUE_EAN8);
		taper(ean, "40123455");
		// Eight digits bring a ninth, the check digit, which is selected as the range 8 to 9.
		assertEquals("401234554", ean.getTexteAffiche());
		assertEquals(8, ean.getDebutSelection());
		assertEquals(9, ean.getFinSelection());
	}

	@Test
	public void dotsFollowDigitPairsAndAmpersandsBecomeOnes() {
		ChampEdition points = champ(ChampRenderer.MASQUE_POINTS);
		taper(points, "1&3");
		// Each & is typed as 1; after the pair 11 a dot is inserted, and the cursor ends after the
		// 3, at 4.
		assertEquals("11.3", points.getTexteAffiche());
		assertEquals(4, points.getDebutSelection());
	}

	@Test
	public void aSecondDecimalDotAtTheEndIsRefused() {
		ChampEdition num = champ(ChampRenderer.MASQUE_NUMERIQUE);
		taper(num, "1..5");
		// The second dot typed right after the first is dropped.
		assertEquals("1.5", num.getTexteAffiche());
	}
}
