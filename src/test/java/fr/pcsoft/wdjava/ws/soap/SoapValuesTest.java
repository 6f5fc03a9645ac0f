/*
 * Checks typed SOAP values built from the XSD types of the WSDL that CalcServer serves.
 * findType(...).buildType() turns the Moment type into a WsCompositeItem with eight children,
 * addressed by zero-based index in schema order. The children are filled with WLangage values,
 * read back as raw values for serialization, then refilled from an answer built of SoapPrimitive
 * texts. A second test parses a literal SOAP-encoded envelope with kXML and ksoap2clone and loads
 * its array into the ArrayOfInt item.
 */
package fr.pcsoft.wdjava.ws.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ws.CalcServer;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.xml.QName;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * Typed SOAP values built from the XSD types of an imported WSDL, filled from WLangage values and read back from
 * an answer's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapValuesTest {

    @Test
    public void buildsFillsAndReadsTypedValues() throws Exception {
        try (CalcServer server = new CalcServer()) {
            Service2 service = Service2.parse(server.url("/calc.wsdl"));
            WsCompositeItem moment = (WsCompositeItem) service.findType(new QName("urn:calc", "Moment")).buildType();
            assertEquals("urn:calc", moment.getNamespace());

            moment.getChild(0).setValue(new WDChaine("m1"));
            moment.getChild(1).setValue(new WDDateHeure("20240229134530250"));
            moment.getChild(2).setValue(new WDDate("20240229"));
            moment.getChild(3).setValue(new WDHeure("083005000"));
            // The expected text below maps these arguments to 1 day, 2 hours, 3 minutes, 4 seconds
            // and 500 milliseconds with a positive sign, giving P0Y0M1DT2H3M4.500S.
            moment.getChild(4).setValue(new WDDuree(1, 2, 3, 4, 500, 1));
            moment.getChild(5).setValue(new WDBuffer("hi".getBytes(StandardCharsets.ISO_8859_1)));
            moment.getChild(6).setValue(new WDBooleen(true));
            moment.getChild(7).setValue(new WDReel(0.25));
            Object[] raw = new Object[8];
            for (int i = 0; i < 8; i++) {
                // getProperty returns what would be serialized: lexical strings for the first five
                // children, a byte array for the buffer, and Boolean and Double values for the
                // last two. That is why those three get separate assertions.
                raw[i] = moment.getProperty(i);
            }
            // The dateTime keeps its 250 milliseconds as a fraction. The time 083005000, with zero
            // milliseconds, is written without one.
            assertEquals("m1|2024-02-29T13:45:30.250|2024-02-29|08:30:05|P0Y0M1DT2H3M4.500S", raw[0] + "|" + raw[1] + "|" + raw[2] + "|" + raw[3] + "|" + raw[4]);
            assertArrayEquals("hi".getBytes(StandardCharsets.ISO_8859_1), (byte[]) raw[5]);
            assertEquals(true, raw[6]);
            assertEquals(0.25, raw[7]);

            SoapObject answer = new SoapObject("urn:calc", "Moment");
            String[] texts = {"x", "2024-03-01T23:59:58.5", "2024-03-01", "23:59:58", "-PT1.5S", "aGk=", "true", "2.5"};
            for (int i = 0; i < texts.length; i++) {
                // Each text is keyed by the child's own name so assignFrom can match properties to
                // children. Every property has the same SoapPrimitive form, so the different
                // conversions asserted below come from the children's kinds.
                answer.addProperty(moment.getChild(i).getName(), new SoapPrimitive("urn:calc", "", texts[i]));
            }
            assertTrue(moment.assignFrom(answer));
            // The fraction .5 in 23:59:58.5 is read as 500 milliseconds, giving 20240301235958500
            // in WLangage form. The date and the time come back as 20240301 and 235958000.
            assertEquals("x|20240301235958500|20240301|235958000", moment.getChild(0).getValue().getString() + "|"
                    + moment.getChild(1).getValue().getString() + "|" + moment.getChild(2).getValue().getString() + "|"
                    + moment.getChild(3).getValue().getString());
            // A negative duration is held as signed milliseconds: -PT1.5S gives -1500. toString
            // writes it back with every field, as -P0Y0M0DT0H0M1.500S.
            assertEquals(-1500, moment.getChild(4).getValue().getLong());
            assertEquals("-P0Y0M0DT0H0M1.500S", moment.getChild(4).toString());
            // The base64 text aGk= is decoded into the buffer hi.
            assertEquals("hi", moment.getChild(5).getValue().getString());
            assertTrue(moment.getChild(6).getValue().getBoolean());
            assertEquals(2.5, moment.getChild(7).getValue().getDouble(), 0);
        }
    }

    @Test
    public void readsASoapEncodedArrayFromAnAnswer() throws Exception {
        try (CalcServer server = new CalcServer()) {
            WsItem array = Service2.parse(server.url("/calc.wsdl")).findType(new QName("urn:calc", "ArrayOfInt")).buildType();
            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader("<v:Envelope xmlns:v='http://schemas.xmlsoap.org/soap/envelope/'"
                    + " xmlns:c='http://schemas.xmlsoap.org/soap/encoding/' xmlns:i='http://www.w3.org/2001/XMLSchema-instance'>"
                    + "<v:Body><r><return i:type='c:Array' c:arrayType='d:int[3]' xmlns:d='http://www.w3.org/2001/XMLSchema'>"
                    + "<item>4</item><item>5</item><item>6</item></return></r></v:Body></v:Envelope>"));
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.parse(parser);
            // The return element arrives as a SOAP-encoded array declared as int[3]. assignFrom
            // makes one child per item, so there are three children and index 1, the second item,
            // holds 5.
            assertTrue(array.assignFrom(envelope.getResponse()));
            assertEquals(3, ((WsCompositeItem) array).getPropertyCount());
            assertEquals(5, ((WsCompositeItem) array).getChild(1).getValue().getInt());
        }
    }
}
