/*
 * Tests DomUtils, which parses WLangage strings and binary buffers, files and resources into DOM
 * documents with one shared builder, then queries them: children by node type, counts, text runs,
 * namespaces, qualified names and cleaned names. It also checks parse errors as XmlException or
 * FileException, that an external entity's file content stays out of the document, DomSerializer
 * output with and without indentation, and QName equality ignoring case.
 */
package fr.pcsoft.wdjava.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomUtilsTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Buffer binaire WLangage (le type buffer n'est pas dans le projet). */
	private static WDObjet buffer(final byte[] octets) {
		// A WDObjet that reports itself as a binary memo and returns the given bytes as its data,
		// so parseWdObjet reads it as a byte buffer.
		return new WDObjet() {
			@Override
			public boolean isMemoBinaire() {
				return true;
			}

			@Override
			public byte[] getDonneeBinaire() {
				return octets;
			}
		};
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// New array with a's bytes then b's, e.g. a 2-byte mark and 10 bytes of text give 12.
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void parsesStringsBuffersFilesAndUrls() throws Exception {
		// Spaces before and after the markup are accepted.
		Document doc = DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine("  <a x='1'>t</a> "), null);
		assertEquals("1", doc.getDocumentElement().getAttribute("x"));
		// An empty string gives an empty document rather than an error.
		assertFalse(DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine(""), null).hasChildNodes());
		// getBuilder hands back the same instance on each call.
		assertSame(DomUtils.getBuilder(), DomUtils.getBuilder());

		// BOM UTF-16LE : l'entête est sauté et donne l'encodage
		byte[] bom = { (byte) 0xFF, (byte) 0xFE };
		// Bytes FF FE then UTF-16LE text: the mark is skipped and chooses the decoding, so é and €
		// come back intact.
		doc = DomUtils.parseWdObjet(DomUtils.getBuilder(), buffer(concat(bom, "<a>é€</a>".getBytes(StandardCharsets.UTF_16LE))), null);
		assertEquals("é€", doc.getDocumentElement().getTextContent());
		// sans BOM : l'encodage déclaré
		doc = DomUtils.parseWdObjet(DomUtils.getBuilder(),
				buffer("<?xml version='1.0' encoding='ISO-8859-1'?><a>é</a>".getBytes(StandardCharsets.ISO_8859_1)), null);
		assertEquals("é", doc.getDocumentElement().getTextContent());

		File fichier = dossier.newFile("d.xml");
		// A UTF-8 file starting with its three-byte mark.
		Files.write(fichier.toPath(), concat(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, "<r><b/>ü</r>".getBytes(StandardCharsets.UTF_8)));
		assertEquals("ü", DomUtils.parseFile(DomUtils.getBuilder(), fichier.getPath()).getDocumentElement().getTextContent());
		// parseResource takes a file: URI or a plain path alike.
		assertEquals("r", DomUtils.parseResource(DomUtils.getBuilder(), fichier.toURI().toString()).getDocumentElement().getTagName());
		assertEquals("r", DomUtils.parseResource(DomUtils.getBuilder(), fichier.getPath()).getDocumentElement().getTagName());
	}

	@Test
	public void parseErrorsAndExternalEntities() throws Exception {
		try {
			// A mismatched closing tag gives an XmlException with both message and detail filled.
			DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine("<a><b></a>"), null);
			fail();
		} catch (XmlException e) {
			assertFalse(e.getMessage().isEmpty());
			assertFalse(e.getDetail().isEmpty());
		}
		String absent = new File(dossier.getRoot(), "absent.xml").getPath();
		try {
			DomUtils.parseFile(DomUtils.getBuilder(), absent);
			fail();
		} catch (FileException e) {
			// A missing file gives a FileException whose message holds the path, while
			// parseResource on the same path gives an XmlException.
			assertTrue(e.getMessage(), e.getMessage().contains(absent));
		}
		try {
			DomUtils.parseResource(DomUtils.getBuilder(), absent);
			fail();
		} catch (XmlException e) {
			assertFalse(e.getMessage().isEmpty());
		}
		File secret = dossier.newFile("secret.txt");
		Files.write(secret.toPath(), "SECRET".getBytes(StandardCharsets.UTF_8));
		// The document declares an external entity pointing at a local file, and that file's
		// content must not show up in the text.
		Document doc = DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine(
				"<!DOCTYPE a [<!ENTITY x SYSTEM '" + secret.toURI() + "'>]><a>v&x;</a>"), null);
		assertFalse(doc.getDocumentElement().getTextContent().contains("SECRET"));
	}

	@Test
	public void queriesTheDom() throws Exception {
		Document doc = DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine(
				"<r xmlns='urn:def' xmlns:p='urn:p' t='p:loc' u='loc' v='q:x'><!--c-->a<![CDATA[b]]>c<e/>d<f/></r>"), null);
		Element r = doc.getDocumentElement();
		// r's children in order: comment, text a, CDATA b, text c, e, text d, f.
		Element e = DomUtils.findFirstChild(r, Element.class);
		assertEquals("e", e.getTagName());
		assertEquals("f", DomUtils.findNextSibling(e, Element.class).getTagName());
		assertNull(DomUtils.findNextSibling(DomUtils.findNextSibling(e, Element.class), Element.class));
		assertEquals("#comment", DomUtils.getName(DomUtils.findFirstChild(r, Comment.class), true));
		// Seven children in all; with true there are six and e moves from index 4 to 3, so one
		// node before e is not counted, and index 6 is out of range.
		assertEquals(7, DomUtils.countChildren(r, false));
		assertEquals(6, DomUtils.countChildren(r, true));
		assertEquals("e", DomUtils.getChildAt(r, 3, true).getNodeName());
		assertNull(DomUtils.getChildAt(r, 6, true));

		// première suite de textes seulement, CDATA au choix
		assertEquals("abc", DomUtils.getTextContent(r, true));
		// With false the CDATA ends the run, so only "a" is read; e has no text and gives ""
		// rather than null.
		assertEquals("a", DomUtils.getTextContent(r, false));
		assertEquals("", DomUtils.getTextContent(e, true));

		// A null prefix gives the default namespace in scope, urn:def, and an undeclared prefix q
		// gives null.
		assertEquals("urn:def", DomUtils.findNamespaceUri(e, null));
		assertEquals("urn:p", DomUtils.findNamespaceUri(r.getAttributeNode("t"), "p"));
		assertNull(DomUtils.findNamespaceUri(e, "q"));
		// readQName resolves the value's prefix: p:loc gives urn:p, unprefixed loc takes the
		// default namespace unless one is passed third, and an unknown prefix or a missing
		// attribute gives null.
		assertEquals(new QName("urn:p", "loc"), DomUtils.readQName(r, "t", null, null));
		assertEquals(new QName("urn:def", "loc"), DomUtils.readQName(r, "u", null, null));
		assertEquals(new QName("urn:x", "loc"), DomUtils.readQName(r, "u", "urn:x", null));
		assertNull(DomUtils.readQName(r, "v", null, null));
		assertNull(DomUtils.readQName(r, "absent", null, null));
		assertEquals(new QName("urn:def", "e"), DomUtils.getQName(e));
		assertEquals("loc", DomUtils.getAttributeValue("u", null, r));

		// Each character not allowed in a name becomes "_", é becomes e, and a leading digit
		// becomes "_": "1a-b. é+e" gives "_a-b._e_e".
		assertEquals("_a-b._e_e", DomUtils.toXmlName("1a-b. é+e"));
		// Text and CDATA children go, leaving the comment, e and f.
		DomUtils.removeTextNodes(r);
		assertEquals(3, DomUtils.countChildren(r, false));
		assertTrue(DomUtils.isTextNode(doc.createCDATASection("x")));
		assertFalse(DomUtils.isTextNode(e));
	}

	@Test
	public void serializesFormattedOrNotWithItsEncoding() throws Exception {
		Document doc = DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine(
				"<!DOCTYPE r SYSTEM 'r.dtd'><r><e a='1'>é</e></r>"), null);
		// Flat output with ISO-8859-1 keeps a declaration naming that encoding, the DOCTYPE system
		// id, and no whitespace between elements.
		String plat = DomSerializer.serialize(doc, doc, false, "ISO-8859-1");
		assertTrue(plat, plat.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\""));
		assertTrue(plat, plat.contains("r.dtd"));
		assertTrue(plat, plat.endsWith("<r><e a=\"1\">é</e></r>"));
		// With a null encoding the output names UTF-8, and indentation puts each child on its own
		// line two spaces in.
		String indente = DomSerializer.serialize(doc, doc.getDocumentElement(), true, null);
		assertTrue(indente, indente.contains("UTF-8"));
		assertTrue(indente, indente.contains("\n  <e a=\"1\">é</e>"));
	}

	@Test
	public void qualifiedNamesIgnoreCase() {
		// Equality and hash ignore the case of namespace and local name and ignore the prefix; the
		// one-argument constructor gives a null namespace.
		QName q = new QName("URN:A", "Loc", "p");
		assertEquals(new QName("urn:a", "LOC"), q);
		assertEquals(new QName("urn:a", "LOC").hashCode(), q.hashCode());
		assertNotEquals(new QName("urn:b", "loc"), q);
		assertNotEquals(new QName("urn:a", "loc2"), q);
		assertEquals(new QName(null, "x"), new QName("x"));
		assertEquals("http://www.w3.org/2001/XMLSchema", Namespaces.NS_XSD_2001);
	}
}
