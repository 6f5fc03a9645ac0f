/*
 * Tests DateTimeMaskField, which shows a date or time through a display format such as JJ/MM/AAAA
 * while keeping an internal value in a code such as AAAAMMJJ. Keystrokes are replayed through
 * formatText one at a time, each at the selection the mask chose after the previous key, and each
 * digit is checked against its segment. The project is launched before each test. The champ field
 * holds the edit control made by the latest masque call, so getString reads the most recent field.
 */
package fr.pcsoft.wdjava.ui.mask;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTimeMaskFieldTest {

	private ChampEdition champ;

	@Before
	public void projet() {
		new GWDPKmorders().lancer();
	}

	/**
	 * The first argument is the internal value's code, the second the display format, and date
	 * tells a date mask from a time-only one.
	 */
	private DateTimeMaskField masque(String code, String format, boolean date) {
		champ = new ChampEdition("SAI_Date", RuntimeEnvironment.getApplication());
		DateTimeMaskField masque = new DateTimeMaskField(champ, date);
		masque.initialiserTypeFormat(code);
		masque.setFormat(format);
		return masque;
	}

	/** Frappe chaque touche là où le masque a placé la sélection du champ ; renvoie le texte du masque. */
	private String taper(DateTimeMaskField masque, String touches) {
		// Starts from the empty mask with the caret at 0.
		EditText vue = (EditText) champ.getCompPrincipal();
		String texte = masque.getTexteMasque();
		vue.setText(texte);
		vue.setSelection(0);
		for (char c : touches.toCharArray()) {
			texte = masque.formatText(champ, String.valueOf(c), vue.getSelectionStart(), 1, masque);
			vue.setText(texte);
			// Clamps the selection the mask chose to the text length before applying it, so
			// setSelection gets a valid range.
			vue.setSelection(Math.min(masque.getDebutSelection(), texte.length()), Math.min(masque.getFinSelection(), texte.length()));
		}
		return texte;
	}

	@Test
	public void aDateIsTypedIntoItsMaskAndBecomesTheInternalValue() {
		DateTimeMaskField masque = masque("AAAAMMJJ", "JJ/MM/AAAA", true);
		assertEquals("__/__/____", masque.getTexteMasque());
		assertEquals("25/12/2024", taper(masque, "25122024"));
		// The displayed 25/12/2024 is stored in AAAAMMJJ order.
		assertEquals("20241225", champ.getString());
		// After the last digit the caret sits at 10, the end of the ten-character text.
		assertEquals(10, masque.getDebutSelection());
		assertEquals("20241225", masque.parseDate("25/12/2024").getString());
	}

	@Test
	public void eachKeystrokeIsCheckedAgainstItsSegment() {
		// Month 13 is refused: the 3 is dropped and the month stays 1_.
		assertEquals("05/1_/____", taper(masque("AAAAMMJJ", "JJ/MM/AAAA", true), "0513"));
		// one digit days and months, a year in the last century
		assertEquals("4_/3_/1999", taper(masque("AAAAMMJJ", "JJ/MM/AAAA", true), "4399"));
		assertEquals("19990304", champ.getString());
		// A 7 cannot start a two-digit minute, so it becomes 07 and the 5 moves on to the seconds.
		assertEquals("23:07:5_", taper(masque("HHMMSS", "HH:mm:SS", false), "2375"));
		// P sets the period, so 09:30 PM is stored in 24-hour form as 213000.
		assertEquals("09:30 PM", taper(masque("HHMMSS", "HH:mm AM", false), "0930P"));
		assertEquals("213000", champ.getString());
		DateTimeMaskField ms = masque("AAAAMMJJHHMMSSCCC", "JJ/MM/AAAA HH:mm:SS.CCC", true);
		assertEquals("__/__/____ __:__:__.___", ms.getTexteMasque());
		// The two millisecond digits 55 show as 55_ but are stored as 055.
		assertEquals("01/02/2024 10:20:30.55_", taper(ms, "0102202410203055"));
		assertEquals("20240201102030055", champ.getString());
	}

	@Test
	public void anEditFieldWithADateOrTimeMaskIsTypedThroughItInAWindow() {
		ChampEdition date = new ChampEdition("SAI_Date", RuntimeEnvironment.getApplication());
		// A date or time input mask set on a plain edit control makes typing go through the mask.
		date.setMasqueSaisie("JJ/MM/AAAA");
		ChampEdition heure = new ChampEdition("SAI_Heure", RuntimeEnvironment.getApplication());
		heure.setMasqueSaisie("HH:mm");
		// la description générée finit par terminerInitialisation : le libellé (vide) ne remplace pas le masque
		date.terminerInitialisation();
		ChampRendererTest.ouvrir(date, heure);
		assertEquals("__/__/____", date.getTexteAffiche());
		ChampRendererTest.taper(date, "25122026");
		assertEquals("25/12/2026", date.getTexteAffiche());
		assertEquals("20261225", date.getString());
		ChampRendererTest.taper(heure, "0930");
		assertEquals("09:30", heure.getTexteAffiche());
		// The time mask has no seconds, so the stored value ends in 00.
		assertEquals("093000", heure.getString());
	}

	@Test
	public void aValueIsShownThroughItsFormat() {
		DateTimeMaskField masque = masque("AAAAMMJJ", "DD/MM/YYYY", true);
		// DD/MM/YYYY behaves like JJ/MM/AAAA; setValeur returns the shown text and also updates
		// getTexteMasque.
		assertEquals("05/03/2024", masque.setValeur("20240305", false, null));
		assertEquals("05/03/2024", masque.getTexteMasque());
		// AA shows only the last two digits of the year, while the stored value keeps all four.
		assertEquals("05/03/24", masque("AAAAMMJJ", "JJ/MM/AA", true).setValeur("20240305", false, null));
		assertEquals("20240305", champ.getString());
		// Under an AM format, 230500 shows as 11:05 PM.
		assertEquals("11:05 PM", masque("HHMMSS", "HH:mm AM", false).setValeur("230500", false, null));
		// a date and time field holding a date but no time yet
		assertEquals("05/03/2024 __:__ __", masque("AAAAMMJJHHMMSS", "JJ/MM/AAAA HH:mm AM", true).setValeur("20240305", false, null));
	}

	@Test
	public void theFormatCanBeSetAgain() {
		// An empty format falls back to JJ/MM/AAAA.
		DateTimeMaskField masque = masque("AAAAMMJJ", "", true);
		assertEquals("JJ/MM/AAAA", masque.getFormat());
		masque.setFormat("MM/AAAA");
		assertEquals("__/____", masque.getTexteMasque());
		assertEquals("03/2024", taper(masque, "032024"));
		// A month and year format stores the day as 01.
		assertEquals("20240301", champ.getString());
		// The relative date mode can be replaced by an ordinary format, after which values show
		// through it.
		DateTimeMaskField relative = masque("AAAAMMJJ", DateTimeMaskField.MODE_DATE_RELATIVE, true);
		relative.setFormat("JJ/MM/AAAA");
		assertEquals("05/03/2024", relative.setValeur("20240305", false, null));
	}

	@Test
	public void formatNamesAndCodesMatch() {
		// Codes 1 to 14 round-trip through their unit names.
		for (int code = 1; code <= 14; code++) {
			assertEquals(code, DateTimeMaskField.getCodeFormat(DateTimeMaskField.getNomUnite(code)));
		}
		// dd-mm-yyyy is also recognised as code 13, and an unknown name falls back to 1.
		assertEquals(13, DateTimeMaskField.getCodeFormat("dd-mm-yyyy"));
		assertEquals(1, DateTimeMaskField.getCodeFormat("inconnu"));
	}
}
