/*
 * Builds a one-page PDF object by object with DocumentWriter and checks it twice: by hand for byte
 * offsets and stream lengths, then by parsing it with PDFBox. The font, image and content stream
 * are written first, and the object numbers that write returns are put into the page dictionary
 * that addPage writes; close then finishes the file. The pen state applied to PageGraphics is
 * expected at the head of the content stream, before the appended operators.
 */
package fr.pcsoft.wdjava.print.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.Pen;

/**
 * Un document PDF écrit objet par objet (police, image copiée, contenu compressé avec un stylo, page) puis relu par PDFBox.
 */
public class DocumentWriterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesADocumentThatAPdfReaderReads() throws Exception
	{
		// A 4×3 RGB picture with one red pixel, encoded as JPEG so that the image object carries
		// an already encoded stream that is copied as is.
		BufferedImage picture = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(0, 0, 0xFF0000);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", jpeg);

		File file = folder.newFile("doc.pdf");
		try (OutputStream out = new FileOutputStream(file))
		{
			DocumentWriter writer = new DocumentWriter(out);
			StandardFont font = StandardFont.getFont(FontName.HELVETICA_BOLD);
			int fontRef = writer.write(new NamedValueWriter(font.getName2(), font.getEncoding2()));
			// The copy writer is given the width, the height and the exact byte length of the JPEG
			// data.
			int imageRef = writer.write(new StreamCopyWriter(new ByteArrayInputStream(jpeg.toByteArray()), 4, 3, jpeg.size()));
			PageGraphics graphics = new PageGraphics();
			// This first pen is created but never applied; only the copy of the second one is, so
			// its red dashed state must open the content.
			graphics.createPen(1, 0, DashStyle.CONTINUOUS, CapStyle.BUTT, JoinStyle.MITER);
			Pen pen = graphics.createPen(2, 0xFF0000, DashStyle.DASH, CapStyle.ROUNDED, JoinStyle.BEVEL);
			Pen copy = (Pen)pen.copy();
			assertNotSame(pen, copy);
			// Applying the copy rather than the original checks that copy keeps every pen setting.
			copy.apply();
			graphics.append("10 10 m 190 10 l S");
			graphics.append("BT /F1 12 Tf 20 100 Td (Caf\u00e9 \u20ac) Tj ET");
			// Paints Im1 into a 40×30 area at (20, 20).
			graphics.append("q 40 0 0 30 20 20 cm /Im1 Do Q");
			int contentRef = writer.write(graphics); // flux compressé suivi d'autres objets : le fichier reste ouvert
			writer.addPage(page(fontRef, imageRef, contentRef));
			writer.close();
		}

		byte[] pdf = Files.readAllBytes(file.toPath());
		checkByteCounts(new String(pdf, StandardCharsets.ISO_8859_1));
		try (PDDocument document = Loader.loadPDF(pdf))
		{
			assertEquals(1, document.getNumberOfPages());
			PDPage page = document.getPage(0);
			COSDictionary font = page.getResources().getCOSObject().getCOSDictionary(COSName.FONT).getCOSDictionary(COSName.getPDFName("F1"));
			assertEquals("Helvetica-Bold", font.getNameAsString(COSName.BASE_FONT));
			assertEquals("WinAnsiEncoding", font.getNameAsString(COSName.ENCODING));
			PDImageXObject image = (PDImageXObject)page.getResources().getXObject(COSName.getPDFName("Im1"));
			assertEquals(3, image.getImage().getHeight());
			String content = new String(page.getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
			// Width 2 gives "2.00 w", rounded caps "1 J", bevel joins "2 j", the dash "[6 3] 0 d",
			// and 0xFF0000 the stroke colour "1.000 0.000 0.000 RG".
			assertTrue(content, content.startsWith("2.00 w 1 J 2 j [6 3] 0 d 1.000 0.000 0.000 RG\n10 10 m"));
			// texte codé en WinAnsi : é = 0xE9, € = 0x80
			assertTrue(content, content.contains("(Caf\u00e9 \u0080) Tj"));
		}
	}

	/**
	 * Positions de la table des références croisées et longueurs des flux.
	 */
	private static void checkByteCounts(String pdf)
	{
		// The pattern is anchored at the end, so the file must end with startxref, the table
		// offset and %%EOF.
		Matcher startxref = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(pdf);
		assertTrue(startxref.find());
		int xref = Integer.parseInt(startxref.group(1));
		// The pdf string was decoded as ISO-8859-1, one char per byte, so string indexes equal
		// byte offsets.
		assertTrue(pdf.startsWith("xref\n0 ", xref));
		// The 10-digit offset in each in-use entry must point at that object's header, with
		// objects numbered 1, 2, 3 and so on in table order.
		Matcher entry = Pattern.compile("(\\d{10}) 00000 n \n").matcher(pdf.substring(xref));
		int number = 0;
		while (entry.find())
			assertTrue(pdf.startsWith(++number + " 0 obj\n", Integer.parseInt(entry.group(1))));
		assertEquals(6, number); // pages, catalogue, police, image, contenu, page
		Matcher stream = Pattern.compile("/Length (\\d+)\n>>\nstream\n").matcher(pdf);
		int streams = 0;
		while (stream.find())
		{
			streams++;
			// /Length must count exactly the bytes between "stream\n" and "\nendstream\n".
			assertTrue(pdf.startsWith("\nendstream\n", stream.end() + Integer.parseInt(stream.group(1))));
		}
		// Only the image and the content carry streams.
		assertEquals(2, streams);
	}

	private static DocumentPart page(final int font, final int image, final int content)
	{
		return new DocumentPart()
		{
			@Override
			protected void writeTo(DocumentWriter writer) throws IOException
			{
				PdfStream stream = writer.getStream();
				stream.beginDictionary();
				stream.writeLine("/Type /Page");
				// DocumentWriter.PAGES is the object number of the page tree, which every page
				// names as its parent.
				stream.writeLines("/Parent ", String.valueOf(DocumentWriter.PAGES), " 0 R");
				stream.writeLine("/MediaBox [0 0 200 200]");
				// The resource names F1 and Im1 match the names used by the content operators.
				stream.writeLine("/Resources << /Font << /F1 " + font + " 0 R >> /XObject << /Im1 " + image + " 0 R >> >>");
				stream.writeLines("/Contents ", String.valueOf(content), " 0 R");
				stream.endDictionary();
			}

			@Override
			public void clear()
			{
			}
		};
	}
}
