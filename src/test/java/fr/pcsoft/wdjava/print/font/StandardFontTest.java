/*
 * Checks the 14 standard PDF fonts in two ways. StandardFont.resolve maps a family name and bold
 * and italic flags to a FontName, with an optional fallback family. The metrics stored in
 * StandardFont must equal the AFM files that PDFBox ships: the bounding box and the width of every
 * character code from 32 to 255. Characters are reached through each font's single-byte encoding,
 * so both sides are compared by glyph name.
 */
package fr.pcsoft.wdjava.print.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.apache.fontbox.afm.AFMParser;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.encoding.SymbolEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.ZapfDingbatsEncoding;
import org.junit.Test;

/**
 * Les 14 polices de base : choix par nom et style, métriques comparées aux fichiers AFM Adobe livrés par PDFBox.
 */
public class StandardFontTest
{
	@Test
	public void resolvesFamilyVariantStyleAndFallback()
	{
		// Family matching ignores case.
		assertEquals(FontName.TIMES_BOLD_ITALIC, StandardFont.resolve("times", true, true, null).getFontType());
		// A style suffix in the given name is replaced by the requested flags, so Courier-Bold
		// with italic only gives Courier-Oblique.
		assertEquals(FontName.COURIER_OBLIQUE, StandardFont.resolve("Courier-Bold", false, true, null).getFontType());
		// An unknown family takes the fallback family, styled by the flags.
		assertEquals(FontName.HELVETICA_BOLD, StandardFont.resolve("Arial", true, false, FontName.HELVETICA).getFontType());
		// Symbol has no styled faces, so the flags are ignored.
		assertEquals(FontName.SYMBOL, StandardFont.resolve("Symbol", true, true, null).getFontType());
		// An unknown family with no fallback resolves to null.
		assertNull(StandardFont.resolve("Arial", false, false, null));
	}

	@Test
	public void metricsAreTheAdobeCore14Figures() throws Exception
	{
		Charset winAnsi = Charset.forName("windows-1252");
		for (FontName name : FontName.values())
		{
			StandardFont font = StandardFont.getFont(name);
			org.apache.fontbox.afm.FontMetrics afm = new AFMParser(PDType1Font.class.getResourceAsStream(
					"/org/apache/pdfbox/resources/afm/" + name.getName() + ".afm")).parse();
			// Symbol and ZapfDingbats use their own built-in encodings, and every other font is
			// measured through WinAnsi.
			org.apache.pdfbox.pdmodel.font.encoding.Encoding encoding = name == FontName.SYMBOL ? SymbolEncoding.INSTANCE
					: name == FontName.ZAPFDINGBATS ? ZapfDingbatsEncoding.INSTANCE : WinAnsiEncoding.INSTANCE;
			BoundingBox box = afm.getFontBBox();
			// A delta of 0 means each figure must match exactly.
			assertEquals(name.getName(), box.getLowerLeftX(), font.getLowerX(), 0);
			assertEquals(name.getName(), box.getLowerLeftY(), font.getLowerY(), 0);
			assertEquals(name.getName(), box.getUpperRightX(), font.getUpperX(), 0);
			assertEquals(name.getName(), box.getUpperRightY(), font.getUpperY(), 0);
			boolean symbolic = encoding != WinAnsiEncoding.INSTANCE;
			for (int code = 32; code <= 255; code++)
			{
				// For the symbolic fonts the byte code itself is the char given to getCharWidth.
				// For the others the byte is decoded as windows-1252, so 0x80 becomes the euro
				// sign.
				char c = symbolic ? (char)code : new String(new byte[] { (byte)code }, winAnsi).charAt(0);
				// les AFM n'ont pas nbspace ni sfthyphen : espace et trait d'union (PDF, annexe D)
				String glyph = encoding.getName(code).replace("nbspace", "space").replace("sfthyphen", "hyphen");
				// Bytes that windows-1252 leaves undefined decode to U+FFFD and are skipped, as
				// are codes with no glyph in the encoding.
				if (c == '\uFFFD' || ".notdef".equals(glyph))
					continue;
				assertEquals(name.getName() + " " + glyph, afm.getCharacterWidth(glyph), font.getCharWidth(c), 0);
			}
		}
	}
}
