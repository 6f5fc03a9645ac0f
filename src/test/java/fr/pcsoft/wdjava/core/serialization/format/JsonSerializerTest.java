/*
 * Round-trips a small object graph through the JSON serializer and deserializer, and checks that
 * JSON of the wrong shape is refused. Client writes its members by name, nesting another Client or
 * writing null. It reads back only its two text members, matched by name without regard to case.
 */
package fr.pcsoft.wdjava.core.serialization.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

	/** Instance d'une classe WLangage, telle que le code généré la décrit : ses membres, écrits et relus par nom. */
	static class Client extends WDObjet implements SerializableObject {
		/**
		 * Both members start empty, so a nested Client with only a name still writes "site" as "".
		 */
		final WDChaine nom = new WDChaine(""), site = new WDChaine("");
		Client contact;

		public void serialize(Serializer s) throws SerializationException {
			s.beginObject();
			s.writeMember("nom", nom);
			s.writeMember("site", site);
			// A null contact is written as JSON null, which ends the nesting.
			s.writeMember("contact", contact);
			s.endObject();
		}

		/**
		 * contact is never read back, so deserializing leaves it unchanged.
		 */
		public void deserialize(Deserializer d) throws SerializationException {
			d.readMember("nom", nom);
			d.readMember("site", site);
		}

		/**
		 * The XML serialization overloads are required by the interface and do nothing here.
		 */
		public void serialize(fr.pcsoft.wdjava.core.xmlio.Serializer s) {
		}

		public void deserialize(fr.pcsoft.wdjava.core.xmlio.Deserializer d) {
		}
	}

	@Test
	public void anObjectIsWrittenAndReadBackAsJson() throws Exception {
		Client client = new Client();
		client.nom.setValeur("Dupont");
		client.site.setValeur("https://kmorders.example/c");
		client.contact = new Client();
		client.contact.nom.setValeur("Martin");
		WDChaine texte = new WDChaine("");
		new JsonSerializer().serialize(client, texte);
		assertEquals("{\"nom\":\"Dupont\",\"site\":\"https://kmorders.example/c\",\"contact\":{\"nom\":\"Martin\",\"site\":\"\",\"contact\":null}}",
				texte.getString());

		Client lu = new Client();
		lu.site.setValeur("ancien");
		// "NOM" still fills nom, and null for site clears the earlier value "ancien" to an empty
		// string.
		new JsonDeserializer().deserialize(new WDChaine("{\"NOM\":\"Durand\",\"site\":null}"), lu);
		assertEquals("Durand", lu.nom.getString());
		assertEquals("", lu.site.getString());
	}

	@Test
	public void jsonOfAnotherShapeIsRefused() {
		Messages.setLanguage(1);
		for (String json : new String[] { "[1,2]", "{\"nom\":" }) {
			try {
				new JsonDeserializer().deserialize(new WDChaine(json), new Client());
				fail(json);
			} catch (SerializationException e) {
				// An array at the top level fails with "object expected"; truncated text fails
				// with a mismatch message.
				assertEquals(json.startsWith("[") ? "A JSON object is expected." : "The JSON text does not match the variable.",
						e.getMessage());
			}
		}
	}
}
