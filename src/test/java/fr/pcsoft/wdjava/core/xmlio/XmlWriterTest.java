/*
 * Round-trips two objects that reference each other through the XML writer and reader, and checks
 * that XML of another shape is refused. The writer numbers each object when it first meets it,
 * starting from 0, so the cycle is cut: a second meeting writes only a ref attribute. The reader
 * rebuilds the objects and keeps them by number, so getObject returns the same instance that was
 * linked in.
 */
package fr.pcsoft.wdjava.core.xmlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.poo.WDDynamicInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlContentReader;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlWriterTest {

	@Test
	public void anObjectAndTheObjectItReferencesAreWrittenOnceAndReadBack() throws Exception {
		Commande commande = new Commande("C1"), client = new Commande("Dupont & fils");
		// The two objects point at each other, forming a cycle that the writer can only end
		// through reference numbers.
		commande.lien = client;
		client.lien = commande;
		WDChaine xml = new WDChaine("");
		new XmlWriter().serializeToBytes(commande, xml);
		String nom = Commande.class.getName();
		// The root object's members sit directly under serialisation. The referenced object,
		// registered as 1, is wrapped in an element named after its class, its link back to the
		// root is written as ref 0, and the ampersand in its name is escaped.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<serialisation>\n\t<nom>C1</nom>\n\t<lien ref=\"1\"/>\n<" + nom + ">\n\t<nom>Dupont &amp; fils</nom>\n\t<lien ref=\"0\"/>\n</" + nom + ">\n</serialisation>\n",
				xml.getString());

		Commande lue = new Commande("");
		XmlReader lecteur = new XmlReader();
		lecteur.deserialize2(xml, lue);
		assertEquals("C1", lue.nom.getString());
		Commande lien = (Commande) lue.lien;
		assertEquals("Dupont & fils", lien.nom.getString());
		// Object 1 in the reader's table is the very instance held in the link, and its link
		// points back to the read root, so the cycle comes back with shared identity.
		assertSame(lien, lecteur.getObject("1"));
		assertSame(lue, ((Commande) lien).lien);
	}

	@Test
	public void anotherXmlIsRefused() {
		// Sets the message language before the loop, because the assertion compares the
		// exception's text in English.
		Messages.setLanguage(1);
		// Three inputs are refused: a wrong root element, an empty root with no members, and a
		// reference to object 7, which was never written.
		for (String xml : new String[] { "<autre/>", "<serialisation/>",
				"<serialisation><nom>x</nom><lien ref=\"7\"/></serialisation>" }) {
			try {
				new XmlReader().deserialize2(new WDChaine(xml), new Commande(""));
				fail(xml);
			} catch (SerializationException e) {
				assertEquals("The XML does not match a serialized object.", e.getMessage());
			}
		}
	}
}

/** Instance d'une classe WLangage telle que le code généré l'écrit : son élément, ses membres, sa référence. */
class Commande extends WDInstance implements SerializableObject {
	final WDChaine nom = new WDChaine("");
	/**
	 * The default link is a dynamic instance of this same class; the round-trip test replaces it
	 * with a real instance before writing.
	 */
	WDObjet lien = new WDDynamicInstance(Commande.class);

	Commande() {
		this("");
	}

	Commande(String nom) {
		super(null);
		this.nom.setValeur(nom);
	}

	@Override
	public boolean isNull() {
		return false;
	}

	public void serialize(Serializer s) throws IOException {
		// l'objet racine (le premier enregistré) écrit ses membres dans la racine, les autres dans leur élément
		final boolean racine = s.registerObject(this, false).equals("0");
		if (!racine) {
			s.writeIndented("<" + getClass().getName() + ">");
		}
		// Members are written one level deeper than the element tag, which gives the single tab
		// before each member in the expected text.
		s.indent();
		s.writeIndented("<nom>" + nom.getString().replace("&", "&amp;") + "</nom>");
		// writeField writes the linked object in full the first time it is met; once the object is
		// registered it writes only its ref number, which is how the cycle ends.
		s.writeField("lien", lien);
		s.unindent();
		if (!racine) {
			s.writeIndented("</" + getClass().getName() + ">");
		}
	}

	public void deserialize(Deserializer d) throws SerializationException, XmlException {
		XmlContentReader r = d.getReader();
		// The element's position is saved because moveTo advances the reader; going back to it
		// before the search for lien lets the second search start from the element again.
		int element = r.getPosition();
		r.moveTo("nom", false, 1, 0, false, 1);
		nom.setValeur((String) d.readValue(r));
		r.setPosition(element, 0);
		r.moveTo("lien", false, 1, 0, false, 1);
		// readValue gives either a newly read object or the one already known for a ref number, so
		// the link can close the cycle.
		lien = (WDObjet) d.readValue(r);
	}

	public void serialize(fr.pcsoft.wdjava.core.serialization.format.Serializer s) {
	}

	public void deserialize(fr.pcsoft.wdjava.core.serialization.format.Deserializer d) {
	}
}
