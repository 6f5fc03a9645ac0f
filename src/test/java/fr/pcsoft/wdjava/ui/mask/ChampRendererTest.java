package fr.pcsoft.wdjava.ui.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChampRendererTest {

	private static ChampEdition champ(String masque) {
		ChampEdition champ = new ChampEdition("SAI_Test", RuntimeEnvironment.getApplication());
		champ.setMasqueSaisie(masque);
		return champ;
	}

	private static void taper(ChampEdition champ, String texte) {
		EditText vue = (EditText) champ.getCompPrincipal();
		for (char c : texte.toCharArray()) {
			vue.getText().replace(vue.getSelectionStart(), vue.getSelectionEnd(), String.valueOf(c));
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void eachKeystrokeGoesThroughTheFiltersOfTheMask() {
		ChampEdition maj = champ("Majuscules sans accent");
		taper(maj, "élève");
		assertEquals("ELEVE", maj.getTexteAffiche());

		ChampEdition min = champ(ChampRenderer.MASQUE_MINUSCULES);
		taper(min, "AbC");
		assertEquals("abc", min.getTexteAffiche());

		ChampEdition libre = champ(null);
		taper(libre, "AbC");
		assertEquals("AbC", libre.getTexteAffiche());
		assertNull(ChampRenderer.pourMasque("inconnu"));
	}

	@Test
	public void theEighthDigitBringsItsCheckDigitAndSelectsIt() {
		ChampEdition ean = champ(ChampRenderer.MASQUE_EAN8);
		taper(ean, "40123455");
		assertEquals("401234554", ean.getTexteAffiche());
		assertEquals(8, ean.getDebutSelection());
		assertEquals(9, ean.getFinSelection());
	}

	@Test
	public void dotsFollowDigitPairsAndAmpersandsBecomeOnes() {
		ChampEdition points = champ(ChampRenderer.MASQUE_POINTS);
		taper(points, "1&3");
		assertEquals("11.3", points.getTexteAffiche());
		assertEquals(4, points.getDebutSelection());
	}

	@Test
	public void aSecondDecimalDotAtTheEndIsRefused() {
		ChampEdition num = champ(ChampRenderer.MASQUE_NUMERIQUE);
		taper(num, "1..5");
		assertEquals("1.5", num.getTexteAffiche());
	}
}
