/*
 * Tests how markup introduced by an escape character becomes styled text.
 * StyledTextBuilder.toSpanned builds a Spanned whose visible text drops the tags.
 * RichTextParser.stripMarkup gives the same plain text without spans, and splitAtDelimiter parts a
 * label into its rich and plain pieces. A tag that does not parse is expected to stay in the text
 * while parsing goes on after it. The last test checks where WeakDrawableSpan draws an image
 * relative to the line it is given.
 */
package fr.pcsoft.wdjava.ui.richtext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import fr.pcsoft.wdjava.ui.color.ColorRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

	private static final String ESC = "\u001B";

	/**
	 * Returns the one span of the given type found over [debut, fin) and fails unless there is
	 * exactly one and its bounds are exactly debut and fin, so a span running past its closing tag
	 * is caught.
	 */
	private static <T> T seul(Spanned s, int debut, int fin, Class<T> type) {
		T[] spans = s.getSpans(debut, fin, type);
		assertEquals(1, spans.length);
		assertEquals(debut, s.getSpanStart(spans[0]));
		assertEquals(fin, s.getSpanEnd(spans[0]));
		return spans[0];
	}

	@Test
	public void markupBecomesStyledText() {
		Spanned s = (Spanned) StyledTextBuilder.toSpanned("a" + ESC + "PG+gras" + ESC + "PG-" + ESC + "TRrouge" + ESC + "FRVB(0, 0,255)"
				+ ESC + "PT12T" + ESC + "PC(Arial,10)z" + ESC + "BNwd_popup_arrow_top" + ESC + "B" + ESC + "Hhttps://fendenex.com,Voir,," + ESC);
		// Tags vanish from the text. The image tag leaves one U+FFFC at index 11 and the link
		// keeps only its label, so "Voir" sits at 12 to 16.
		assertEquals("agrasrougez\uFFFCVoir", s.toString());
		assertEquals(Typeface.BOLD, seul(s, 1, 5, StyleSpan.class).getStyle());
		// Only the colour span's presence on the first red letter is asserted, not its exact
		// bounds.
		assertEquals(Color.RED, s.getSpans(5, 6, ForegroundColorSpan.class)[0].getForegroundColor());
		// The background, size and font tags all come just before "z", so each covers index 10
		// alone.
		assertEquals(Color.BLUE, seul(s, 10, 11, BackgroundColorSpan.class).getBackgroundColor());
		assertEquals(12, seul(s, 10, 11, AbsoluteSizeSpan.class).getSize());
		assertEquals("Arial", seul(s, 10, 11, TypefaceSpan.class).getFamily());
		assertEquals(1, s.getSpans(11, 12, WeakDrawableSpan.class).length);
		assertEquals("https://fendenex.com", seul(s, 12, 16, URLSpan.class).getURL());
		// Same visible text without any span being built; this input has no image tag, so no
		// U+FFFC appears.
		assertEquals("agrasrougezVoir", RichTextParser.stripMarkup("a" + ESC + "PG+gras" + ESC + "TRrouge"
				+ ESC + "PT12T" + "z" + ESC + "Hhttps://fendenex.com,Voir,," + ESC));
	}

	@Test
	public void aMalformedTagStaysAsTextAndParsingGoesOn() {
		// an unknown style, a size without its end, an unknown colour code
		assertEquals("x" + ESC + "PZ+y" + ESC + "PT12", RichTextParser.stripMarkup("x" + ESC + "PZ+y" + ESC + "PT12"));
		Spanned s = (Spanned) StyledTextBuilder.toSpanned(ESC + "PI+a" + ESC + "PX" + "b" + ESC + "Tqc");
		// ESC PI+ and ESC Tq are consumed while ESC PX is kept as text, giving a(0) ESC(1) P(2)
		// X(3) b(4) c(5).
		assertEquals("a" + ESC + "PXbc", s.toString());
		// The italic opened at the start is still on after the kept tag text; the loop checks the
		// style of each span, and the count of three is asserted on the next line.
		for (StyleSpan italique : s.getSpans(0, 6, StyleSpan.class)) {
			assertEquals(Typeface.ITALIC, italique.getStyle());
		}
		assertEquals(3, s.getSpans(0, 6, StyleSpan.class).length);
		assertEquals(0, s.getSpans(0, 5, ForegroundColorSpan.class).length);
		// The unknown colour code q is consumed rather than kept, and "c" at index 5 gets
		// ColorRegistry's default colour.
		assertEquals(ColorRegistry.defaultColor().getArgb(), seul(s, 5, 6, ForegroundColorSpan.class).getForegroundColor());
	}

	/**
	 * The timeout fails the test if scanning for the missing closing parenthesis never ends.
	 */
	@Test(timeout = 3000)
	public void aFontTagWithoutItsClosingParenthesisStaysAsText() {
		assertEquals("a" + ESC + "PC(Arial,10 b", RichTextParser.stripMarkup("a" + ESC + "PC(Arial,10 b"));
	}

	@Test
	public void aLabelSplitsIntoItsRichAndItsPlainText() {
		String d = RichTextParser.SPLIT_DELIMITER;
		// The rich part comes first, and the plain part is the text outside the delimited section
		// joined: "Somme : " plus "12".
		assertArrayEquals(new String[] { ESC + "PG+Total", "Somme : 12" }, RichTextParser.splitAtDelimiter("Somme : " + d + ESC + "PG+Total" + d + "12"));
		// Without a delimiter the result is null, not a one-element array.
		assertNull(RichTextParser.splitAtDelimiter("Somme : 12"));
	}

	@Test
	public void anImageIsDrawnOnItsOwnLine() {
		float[] dy = new float[1];
		// The Canvas overrides only translate, to capture the y offset the span draws at.
		Canvas canvas = new Canvas() {
			@Override
			public void translate(float x, float y) {
				dy[0] = y;
			}
		};
		Paint paint = new Paint();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Top is 40, the baseline is 40 - fm.top (fm.top is negative, so it lies lower) and the
		// bottom is the baseline plus fm.bottom.
		new WeakDrawableSpan(new ColorDrawable(Color.RED)).draw(canvas, "\uFFFC", 0, 1, 0, 40, 40 - fm.top, 40 - fm.top + fm.bottom, paint);
		// Expected offset is top plus the gap between the font's top and ascent; with top -12 and
		// ascent -10 the image is drawn at 40 + 2 = 42.
		assertEquals(40 + Math.abs(fm.top - fm.ascent), dy[0], 0.01);
	}
}
