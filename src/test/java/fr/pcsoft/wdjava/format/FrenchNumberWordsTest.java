/*
 * Checks that FrenchNumberWords.formatAmount spells a decimal amount in words, with singular or
 * plural unit names, in French or English depending on the application language. The language is
 * set on the shared WDApplication instance, so each test sets it before formatting. A unit written
 * with an (s) suffix loses it for one (un euro) and keeps s otherwise.
 */
package fr.pcsoft.wdjava.format;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrenchNumberWordsTest {

	/**
	 * Wraps the amount in a WDChaine. With empty unit names the fraction is read after virgule or
	 * point instead of as a sub-unit.
	 */
	private static String enLettres(String montant, String unite, String sousUnite) {
		return FrenchNumberWords.formatAmount(new WDChaine(montant), unite, sousUnite);
	}

	@Test
	public void frenchAmounts() {
		WDApplication.getInstance().setLanguage(5);
		assertEquals("mille deux cent trente-quatre euros et cinquante-six centimes", enLettres("1234.56", "euro(s)", "centime(s)"));
		assertEquals("soixante et onze", enLettres("71", "", ""));
		assertEquals("quatre-vingt-un", enLettres("81", "", ""));
		assertEquals("quatre-vingt-dix-sept", enLettres("97", "", ""));
		// Cent takes no s before mille but does at the end: deux cent quatre-vingt mille, then
		// trois cents.
		assertEquals("deux cent quatre-vingt mille trois cents", enLettres("280300", "", ""));
		assertEquals("trois mille", enLettres("3000", "", ""));
		// A round number of millions is joined to the unit with d' instead of a space.
		assertEquals("deux millions d'euros", enLettres("2000000", "euro(s)", "centime(s)"));
		assertEquals("un euro et un centime", enLettres("1.01", "euro(s)", "centime(s)"));
		// -1.999 rounds to two decimals, giving -2.00, and a zero cent part is not spoken.
		assertEquals("moins deux euros", enLettres("-1.999", "euro(s)", "centime(s)"));
		// A negative amount under one keeps moins before zéro euro.
		assertEquals("moins zéro euro et cinquante centimes", enLettres("-0.50", "euro(s)", "centime(s)"));
		assertEquals("douze virgule cinquante", enLettres("12.5", "", ""));
		// The fraction is read as two digits: .5 becomes cinquante, and .05 becomes zéro cinq.
		assertEquals("deux virgule zéro cinq", enLettres("2.05", "", ""));
	}

	@Test
	public void englishAmounts() {
		WDApplication.getInstance().setLanguage(1);
		// English inserts and after hundred.
		assertEquals("one thousand two hundred and thirty-four dollars and fifty-six cents", enLettres("1234.56", "dollar(s)", "cent(s)"));
		assertEquals("five", enLettres("5", "", ""));
		assertEquals("minus twenty-one", enLettres("-21", "", ""));
		assertEquals("zero", enLettres("0", "", ""));
		assertEquals("two point zero five", enLettres("2.05", "", ""));
	}
}
