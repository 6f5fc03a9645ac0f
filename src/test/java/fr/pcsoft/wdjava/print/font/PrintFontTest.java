/*
 * Checks that a PrintFont built from a family name and style flags picks the matching core-font
 * face, and that its widths, ascent, descent and height are per-mille glyph metrics scaled by the
 * point size. A second test checks wrapping to a width: lines break after a space, a newline
 * forces a break, and a word longer than the width is cut where it overflows.
 */
package fr.pcsoft.wdjava.print.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Mesure et découpage d'un texte dans une police d'impression.
 */
public class PrintFontTest
{
	@Test
	public void measuresTextInTheChosenFont()
	{
		PrintFont font = new PrintFont("Helvetica", 12, true, false, true, false, 0);
		assertEquals("Helvetica-Bold", font.getName());
		assertTrue(font.isBold() && font.isUnderline() && !font.isItalic());
		// H e l l o en Helvetica-Bold : 722 + 556 + 278 + 278 + 611, euro (cp1252 0x80) : 556
		assertEquals(2445 * 12 / 1000.0, font.measureWidth("Hello"), 1e-9);
		assertEquals(556 * 12 / 1000.0, font.measureWidth("\u20AC"), 1e-9);
		assertEquals(962 * 12 / 1000.0, font.getAscent(), 1e-9);
		assertEquals(-228 * 12 / 1000.0, font.getDescent(), 1e-9);
		assertEquals((962 + 228) * 12 / 1000.0, font.getHeight(), 1e-9);

		// After setStyle(2) the name and the widths follow the oblique face, so Hello is 2278 per
		// mille instead of the bold 2445.
		font.setStyle(2);
		assertEquals("Helvetica-Oblique", font.getName());
		assertEquals(2278 * 12 / 1000.0, font.measureWidth("Hello"), 1e-9);
	}

	@Test
	public void wrapsTextToAWidth()
	{
		// Courier 10 : 6 points par caractère, 10 caractères sur 60 points
		PrintFont font = new PrintFont("Courier", 10, false, false, false, false, 0);
		List<String> lines = font.wrapText("le chat dort sur le tapis\nanticonstitutionnellement", 60);
		// The trailing space stays on its line ("le chat " is 8 characters), and the 25-letter
		// word is cut every 10 characters: 10, 10, then 5.
		assertEquals(Arrays.asList("le chat ", "dort sur ", "le tapis", "anticonsti", "tutionnell", "ement"), lines);
		// An empty string gives no lines at all, not one empty line.
		assertTrue(font.wrapText("", 60).isEmpty());
	}
}
