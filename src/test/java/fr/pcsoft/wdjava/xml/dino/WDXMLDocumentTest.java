/*
 * JUnit tests for an XML document wrapper. They cover parsing text, reading document and root
 * properties, and treating an element's attributes, namespace declarations and child nodes as
 * 1-based collections whose edits are checked against the DOM Element. Helpers build a root node
 * from XML text, fetch a collection property, walk a collection with a traversal that fills a
 * variable and an index, and assert that an action raises a WDException with a non-empty message.
 * Each test builds its own document, so no state is shared between tests.
 */
package fr.pcsoft.wdjava.xml.dino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

import org.junit.Test;
import org.w3c.dom.Element;

public class WDXMLDocumentTest {

	/**
	 * Parses the text into a fresh document and returns its root node; setValeur must run before
	 * the root property is read.
	 */
	private static WDXMLNoeud racine(String xml) {
		WDXMLDocument doc = new WDXMLDocument();
		doc.setValeur(xml);
		return (WDXMLNoeud) doc.getProp(EWDPropriete.PROP_NOEUDRACINE);
	}

	private static WDCollectionBase prop(WDObjet objet, EWDPropriete propriete) {
		return (WDCollectionBase) objet.getProp(propriete);
	}

	/**
	 * Each successful testParcours call fills variable and indice, giving a string such as "1a 2b
	 * 3c"; with descendant true the walk runs backwards, as in "3c 2b 1a". The trim drops the
	 * trailing space.
	 */
	private static String parcourir(WDCollectionBase collection, WDObjet variable, boolean descendant) {
		StringBuilder vus = new StringBuilder();
		WDEntier4 indice = new WDEntier4();
		IWDParcours parcours = collection.createParcours(variable, indice, null, null, descendant, false);
		while (parcours.testParcours()) {
			vus.append(indice.getInt()).append(variable.getProp(EWDPropriete.PROP_NOM).getString()).append(' ');
		}
		return vus.toString().trim();
	}

	/**
	 * fail throws an AssertionError, not a WDException, so it escapes the catch and the test fails
	 * when no error is raised.
	 */
	private static void assertRaises(Runnable r) {
		try {
			r.run();
			fail("no WLangage error");
		} catch (WDException e) {
			assertFalse(e.getMessage().isEmpty());
		}
	}

	@Test
	public void documentPropertiesAndText() {
		WDXMLDocument doc = new WDXMLDocument();
		doc.setValeur("<?xml version='1.0' encoding='ISO-8859-1'?>\n<r a='1'>\n  <x>t</x>\n</r>");
		assertEquals("ISO-8859-1", doc.getProp(EWDPropriete.PROP_ENCODAGE).getString());
		assertEquals("1.0", doc.getProp(EWDPropriete.PROP_VERSION).getString());
		WDXMLNoeud r = (WDXMLNoeud) doc.getProp(EWDPropriete.PROP_NOEUDRACINE);
		assertEquals("r", r.getProp(EWDPropriete.PROP_NOM).getString());
		assertTrue(r.getProp(EWDPropriete.PROP_EXISTE).getBoolean());
		// Index 1 yields x even though whitespace text comes before it, so whitespace-only text is
		// not counted as a child here.
		WDXMLNoeud x = (WDXMLNoeud) prop(r, EWDPropriete.PROP_NOEUDFILS).get(1);
		assertEquals("t", x.getString());
		x.setValeur("u");
		x.setProp(EWDPropriete.PROP_NOM, new WDChaine("y"));
		// Renaming the node after setting its value keeps the new text content.
		assertEquals("<y>u</y>", x.getProp(EWDPropriete.PROP_SOURCEXML).getString());
		assertTrue(doc.getString(), doc.getString().startsWith("<?xml"));
		// An unclosed tag must make parsing raise an error.
		assertRaises(() -> doc.setValeur("<r>"));
	}

	@Test
	public void attributesAsACollection() {
		WDXMLNoeud r = racine("<r xmlns='urn:d' xmlns:p='urn:p' a='1' b='2' p:c='3'/>");
		Element e = (Element) r.getNode();
		WDCollectionBase attributs = prop(r, EWDPropriete.PROP_ATTRIBUT);
		// Only a, b and p:c are counted; the two xmlns declarations are left out.
		assertEquals(3, attributs.size());
		assertEquals("2", attributs.getElementByName("b", true).getString());
		// c is found by its local name even though it is written p:c.
		assertEquals("urn:p", attributs.getElementByName("c", true).getProp(EWDPropriete.PROP_NAMESPACE).getProp(EWDPropriete.PROP_URI).getString());

		WDXMLAttribut nouveau = new WDXMLAttribut();
		nouveau.setProp(EWDPropriete.PROP_NOM, new WDChaine("d"));
		nouveau.setValeur("4");
		attributs.add(nouveau, 0);
		assertEquals("4", e.getAttribute("d"));
		// add appends, so the new attribute becomes the fourth.
		assertEquals("4", attributs.get(4).getString());

		// un attribut du même nom remplace l'ancien, dans le DOM comme dans la collection
		WDXMLAttribut a = new WDXMLAttribut();
		a.setProp(EWDPropriete.PROP_NOM, new WDChaine("a"));
		a.setValeur("9");
		// Inserting an existing name replaces it, so the size stays 4; the loop below checks that
		// the value is present without fixing its position.
		attributs.insert(a, new WDEntier4(1), 0);
		assertEquals(4, attributs.size());
		assertEquals("9", e.getAttribute("a"));
		assertEquals("9", attributs.getElementByName("a", true).getString());
		boolean vu = false;
		for (int i = 1; i <= attributs.size(); i++) {
			vu |= attributs.get(i).getString().equals("9");
		}
		assertTrue(vu);

		// lire un attribut absent puis l'affecter le crée
		attributs.getElementByName("z", true).setValeur("5");
		assertEquals("5", e.getAttribute("z"));
		// Assigning the absent attribute added it, taking the size from 4 to 5.
		assertEquals(5, attributs.size());

		// remove returns a count of 1; after it only 4 remain, so removing index 5 again raises.
		assertEquals(1, attributs.remove(new WDEntier4(5)));
		assertFalse(e.hasAttribute("z"));
		assertRaises(() -> attributs.remove(new WDEntier4(5)));
		assertRaises(() -> attributs.get(9));

		// Names are compared with the leading index digit dropped, which works because the indexes
		// here stay single digits.
		String[] n0 = parcourir(attributs, new WDXMLAttribut(), false).split(" ");
		attributs.swap(1, 4);
		String[] n1 = parcourir(attributs, new WDXMLAttribut(), false).split(" ");
		assertEquals(n0[3].substring(1), n1[0].substring(1));
		assertEquals(n0[0].substring(1), n1[3].substring(1));
		// With order [A,B,C,D] after the swap, move(4,1) gives [D,A,B,C]; the descending walk then
		// yields 4C 3B 2A 1D, which the two checks match.
		attributs.move(4, 1);
		String[] n2 = parcourir(attributs, new WDXMLAttribut(), true).split(" ");
		assertEquals("4" + n1[2].substring(1), n2[0]);
		assertEquals("1" + n1[3].substring(1), n2[3]);
		assertRaises(() -> attributs.swap(1, 7));
		// A traversal variable of the wrong type raises, as does inserting a plain string below.
		assertRaises(() -> parcourir(attributs, new WDXMLNamespace(), false));
		assertRaises(() -> attributs.insert(new WDChaine("x"), new WDEntier4(1), 0));
	}

	@Test
	public void anAttributeReplacingANamespaceDeclarationIsListed() {
		WDXMLNoeud r = racine("<r xmlns:p='urn:p' a='1'/>");
		WDCollectionBase attributs = prop(r, EWDPropriete.PROP_ATTRIBUT);
		WDXMLAttribut x = new WDXMLAttribut();
		x.setProp(EWDPropriete.PROP_NOM, new WDChaine("xmlns:p"));
		x.setValeur("urn:q");
		attributs.add(x, 0);
		assertEquals("urn:q", ((Element) r.getNode()).getAttribute("xmlns:p"));
		// The declaration rewritten through the attribute collection now counts as an attribute,
		// so the size grows from 1 to 2 with the new one last.
		assertEquals(2, attributs.size());
		assertEquals("urn:q", attributs.get(2).getString());
	}

	@Test
	public void namespacesAsACollection() {
		WDXMLNoeud r = racine("<r xmlns='urn:d' xmlns:p='urn:p' xmlns:q='urn:q'/>");
		Element e = (Element) r.getNode();
		WDCollectionBase ns = prop(r, EWDPropriete.PROP_NAMESPACEDECLARE);
		// The default xmlns='urn:d' is not counted, and removeAll later leaves it in place.
		assertEquals(2, ns.size());
		assertEquals("urn:q", ns.get(2).getProp(EWDPropriete.PROP_URI).getString());

		WDXMLNamespace s = new WDXMLNamespace();
		s.setProp(EWDPropriete.PROP_NOM, new WDChaine("s"));
		s.setProp(EWDPropriete.PROP_URI, new WDChaine("urn:s"));
		ns.insert(s, new WDEntier4(1), 0);
		assertEquals("urn:s", e.getAttribute("xmlns:s"));
		assertEquals("1s 2p 3q", parcourir(ns, new WDXMLNamespace(), false));
		// Inserting s at position 1 gave [s,p,q]; swap(1,3) makes [q,p,s], and move(1,3) then
		// carries q to the end, giving [p,s,q].
		ns.swap(1, 3);
		assertEquals("1q 2p 3s", parcourir(ns, new WDXMLNamespace(), false));
		ns.move(1, 3);
		assertEquals("1p 2s 3q", parcourir(ns, new WDXMLNamespace(), false));

		assertEquals(1, ns.remove(new WDEntier4(1)));
		assertFalse(e.hasAttribute("xmlns:p"));
		// After p is removed, only 2 declarations remain, so index 3 raises.
		assertRaises(() -> ns.remove(new WDEntier4(3)));
		assertRaises(() -> parcourir(ns, new WDXMLAttribut(), false));
		ns.removeAll();
		assertEquals(0, ns.size());
		assertFalse(e.hasAttribute("xmlns:s"));
		assertEquals("urn:d", e.getAttribute("xmlns"));
	}

	@Test
	public void childNodesAsACollection() {
		// The whitespace text between elements is not counted, leaving three children.
		WDXMLNoeud r = racine("<r>\n <a/>\n <b/>\n <c/>\n</r>");
		WDCollectionBase fils = prop(r, EWDPropriete.PROP_NOEUDFILS);
		assertEquals(3, fils.size());
		assertEquals("1a 2b 3c", parcourir(fils, new WDXMLNoeud(), false));
		assertEquals("3c 2b 1a", parcourir(fils, new WDXMLNoeud(), true));

		// A root from another document can be added; its attribute and its child e come along.
		fils.add(racine("<d k='v'><e/></d>"), 0);
		fils.insert(racine("<z/>"), new WDEntier4(1), 0);
		assertEquals("<r><z/><a/><b/><c/><d k=\"v\"><e/></d></r>", source(r));
		// [z,a,b,c,d] becomes [d,a,b,c,z] after swap(1,5); move(2,4) then carries a to position 4,
		// giving [d,b,c,a,z].
		fils.swap(1, 5);
		fils.move(2, 4);
		assertEquals("<r><d k=\"v\"><e/></d><b/><c/><a/><z/></r>", source(r));
		// Reversing [d,b,c,a,z] gives [z,a,c,b,d]; removing index 1 then drops z.
		fils.reverse();
		assertEquals("<r><z/><a/><c/><b/><d k=\"v\"><e/></d></r>", source(r));
		assertEquals("e", ((WDXMLNoeud) prop(fils.getElementByName("d", true), EWDPropriete.PROP_NOEUDFILS).get(1)).getProp(EWDPropriete.PROP_NOM).getString());
		fils.remove(new WDEntier4(1));
		assertEquals("<r><a/><c/><b/><d k=\"v\"><e/></d></r>", source(r));
		assertRaises(() -> fils.remove(new WDEntier4(5)));
		assertRaises(() -> fils.move(1, 9));
		// An absent child name raises, unlike an absent attribute, which was created on
		// assignment.
		assertRaises(() -> fils.getElementByName("absent", true));
		fils.removeAll();
		assertEquals("<r></r>", source(r));
	}

	/**
	 * Whitespace between tags is stripped so that comparisons ignore indentation.
	 */
	private static String source(WDXMLNoeud noeud) {
		return noeud.getProp(EWDPropriete.PROP_SOURCEXML).getString().replaceAll(">\\s+<", "><");
	}
}
