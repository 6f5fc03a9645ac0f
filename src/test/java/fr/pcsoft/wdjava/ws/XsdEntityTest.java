/*
 * Tests WDWSEntiteXSD, the WLangage view of a type read from the WSDL served by CalcServer on
 * loopback. Sub-elements are reached by name with getChild, and a repeated element comes from
 * getElement as a TraversableCollection with positions from 1, where reading the next position
 * adds an occurrence. The collection is walked with createTraversal, replaced from a ValueList,
 * filled from a SOAP answer with assignFrom, and carried over when one entity is copied into
 * another with setValeur.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.TraversableCollection;
import fr.pcsoft.wdjava.core.types.collection.ValueList;
import fr.pcsoft.wdjava.ws.wsdl.Service2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2clone.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

/**
 * XSD entities seen from WLangage: sub-elements by name, a repeated element as a dynamic array, FOR EACH.
 */
@RunWith(RobolectricTestRunner.class)
public class XsdEntityTest {

    @Test
    public void exposesElementsAndRepeatedElements() throws Exception {
        // try-with-resources shuts the server down when the test ends, pass or fail.
        try (CalcServer server = new CalcServer()) {
            Service2 service = Service2.parse(server.url("/calc.wsdl"));
            WDWSEntiteXSD batch = new WDWSEntiteXSD(service, "Batch");
            // An unknown child name gives null rather than an error.
            assertNull(batch.getChild("none"));
            TraversableCollection rows = (TraversableCollection) batch.getElement("row", false);
            // A fresh entity holds no occurrence of the repeated row element.
            assertEquals(0, rows.getElementCount());
            ((WDWSEntiteXSD) rows.get(1)).getChild("id").setValeur("r1");
            ((WDWSEntiteXSD) rows.get(2)).getChild("id").setValeur("r2");
            // Reading position 1 and then 2 added two occurrences.
            assertEquals(2, rows.getOccurrence().getInt());

            // FOR EACH with a variable of another entity type: it takes the elements' type.
            WDWSEntiteXSD row = new WDWSEntiteXSD(service, "Stamp");
            // The traversal binds the loop variable row to each occurrence in turn; testParcours
            // moves to the next one and returns false after the last.
            IWDParcours each = rows.createTraversal(row, null, null, null, false, false);
            StringBuilder ids = new StringBuilder();
            while (each.testParcours()) {
                ids.append(row.getChild("id").getString()).append(';');
            }
            assertEquals("r1;r2;", ids.toString());
            // After the loop the variable has the elements' type name, row, instead of Stamp.
            assertEquals("row", row.getTypeName());

            // A list of values replaces the occurrences that were there.
            TraversableCollection tags = (TraversableCollection) batch.getElement("tag", false);
            ((WDWSEntiteXSD) tags.get(1)).setValeur("a");
            ((WDWSEntiteXSD) tags.get(2)).setValeur("b");
            // setValues replaces the two tag occurrences with the list's values, here one value
            // "c".
            tags.setValues(new ValueList() {
                public long getCount() {
                    return 1;
                }

                public WDObjet getValue(int indice) {
                    return new WDChaineU("c");
                }
            });
            assertEquals(1, tags.getElementCount());
            assertEquals("c", ((WDWSEntiteXSD) tags.get(1)).getString());

            // An answer with three occurrences.
            SoapObject answer = new SoapObject("urn:calc", "Batch");
            for (String id : new String[] {"a", "b", "c"}) {
                answer.addProperty("row", new SoapObject("urn:calc", "row").addProperty("id", id));
            }
            WDWSEntiteXSD read = new WDWSEntiteXSD(service, "Batch");
            // assignFrom returns true once it has read the answer into the entity.
            assertTrue(read.getItem().assignFrom(answer));
            TraversableCollection readRows = (TraversableCollection) read.getElement("row", false);
            assertEquals(3, readRows.getElementCount());
            assertEquals("c", ((WDWSEntiteXSD) readRows.get(3)).getChild("id").getString());
            // No tag in the answer: the template of the repeated simple element is no occurrence.
            assertEquals(0, ((TraversableCollection) read.getElement("tag", false)).getOccurrence().getInt());
            // Position 5 lies past the three occurrences: get gives null and records an error,
            // read through WDErreurManager.
            assertNull(readRows.get(5));
            assertFalse(fr.pcsoft.wdjava.core.erreur.WDErreurManager.getLastError().isEmpty());
        }
    }

    @Test
    public void positionsSkipTheUnusedTemplateElement() throws Exception {
        try (CalcServer server = new CalcServer()) {
            Service2 service = Service2.parse(server.url("/calc.wsdl"));
            WDWSEntiteXSD batch = new WDWSEntiteXSD(service, "Batch");
            TraversableCollection rows = (TraversableCollection) batch.getElement("row", false);
            ((WDWSEntiteXSD) rows.get(1)).getChild("id").setValeur("r1");
            ((WDWSEntiteXSD) rows.get(2)).getChild("id").setValeur("r2");
            WDWSEntiteXSD copy = new WDWSEntiteXSD(service, "Batch");
            // Copying through setValeur carries the two row occurrences over in order, so r1 and
            // r2 stay at positions 1 and 2 in the copy.
            copy.setValeur(batch);
            TraversableCollection copied = (TraversableCollection) copy.getElement("row", false);
            assertEquals(2, copied.getElementCount());
            assertEquals("r1", ((WDWSEntiteXSD) copied.get(1)).getChild("id").getString());
            assertEquals("r2", ((WDWSEntiteXSD) copied.get(2)).getChild("id").getString());
        }
    }
}
