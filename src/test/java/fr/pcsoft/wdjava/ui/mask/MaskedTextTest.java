/*
 * Covers MaskedText: # and U placeholders shown as underscores, typed text filling them with the
 * cursor after the last one, and upper-casing of U places. It also covers refusal of text that
 * does not fit and a quote that keeps a placeholder literal.
 */
package fr.pcsoft.wdjava.ui.mask;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MaskedTextTest {

	@Test
	public void typedTextFillsTheMaskPlaceholders() {
		MaskedText m = new MaskedText();
		m.setMask("##/##/####");
		assertEquals("__/__/____", m.getText());
		m.setText("25122024");
		assertEquals("25/12/2024", m.getText());
		assertEquals(8, m.getCursor());
	}

	@Test
	public void letterPlacesAreUpperCasedAndAWrongCharacterRefusesTheText() {
		MaskedText m = new MaskedText();
		m.setMask("UU-###");
		m.setText("ab123");
		assertEquals("AB-123", m.getText());
		// The mask is set again to empty it; a digit in a letter place then leaves every
		// placeholder empty.
		m.setMask("UU-###");
		m.setText("a1");
		assertEquals("__-___", m.getText());
	}

	@Test
	public void anEscapedPlaceholderStaysLiteral() {
		MaskedText m = new MaskedText();
		m.setMask("'#-##");
		assertEquals("#-__", m.getText());
	}
}
