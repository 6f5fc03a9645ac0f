/*
 * Checks that the date, byte-array and string marshals registered on a ksoap2clone envelope write
 * and read XSD typed texts. writesTypedTexts builds SoapValue instances by WsDataType, adds each
 * raw value with its type to a SoapObject, and serializes the envelope with KXmlSerializer.
 * readsTypedTexts parses a literal envelope with namespace processing on and reads the converted
 * body properties. Both tests build their envelope through envelope(), so the same marshals are in
 * play for writing and for reading.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.soap.model.WsDataType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * XSD dates, times, binaries and durations written and read by the marshals that a SOAP request registers.
 */
@RunWith(RobolectricTestRunner.class)
public class MarshalTest {

    /**
     * Each test needs a fresh envelope with all three marshals registered, since the assertions
     * expect dateTime, base64Binary, hexBinary and duration texts, and Date or byte-array
     * properties once parsed.
     */
    private static SoapSerializationEnvelope envelope() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        new DateMarshal().register(envelope);
        new ByteArrayMarshal().register(envelope);
        new StringMarshal().register(envelope);
        return envelope;
    }

    @Test
    public void writesTypedTexts() throws Exception {
        SoapObject body = new SoapObject("urn:t", "r");
        SoapValue when = SoapValue.forKind(WsDataType.DATETIME);
        when.setValue(new WDDateHeure("20240229134530000"));
        SoapValue data = SoapValue.forKind(WsDataType.BASE64);
        data.setValue(new WDBuffer("hi!".getBytes(StandardCharsets.ISO_8859_1)));
        SoapValue hex = SoapValue.forKind(WsDataType.HEXBINARY);
        hex.setValue(new WDBuffer("hi".getBytes(StandardCharsets.ISO_8859_1)));
        SoapValue lasts = SoapValue.forKind(WsDataType.DURATION);
        // Sign -1 with 1 minute, 2 seconds and 50 milliseconds is expected as -P0Y0M0DT0H1M2.050S,
        // with the milliseconds padded to three digits.
        lasts.setValue(new WDDuree(0, 0, 1, 2, 50, -1));
        for (SoapValue value : new SoapValue[] {when, data, hex, lasts}) {
            PropertyInfo info = new PropertyInfo();
            // The element name is the SoapValue subclass name, hence the expected tags
            // DateTimeValue, BufferValue and SoapDuration. Both buffers share BufferValue, and
            // only their type gives them different texts and xsi:type values.
            info.name = value.getClass().getSimpleName();
            info.type = value.getType();
            info.value = value.getRawValue();
            body.addProperty(info);
        }
        SoapSerializationEnvelope envelope = envelope();
        envelope.setOutputSoapObject(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(out, "UTF-8");
        envelope.write(writer);
        writer.flush();
        String xml = out.toString("UTF-8");
        // With zero milliseconds the dateTime is written with no fraction.
        assertTrue(xml, xml.contains("<DateTimeValue i:type=\"d:dateTime\">2024-02-29T13:45:30</DateTimeValue>"));
        // hi! gives the base64 text aGkh, and hi gives the hexBinary text 6869.
        assertTrue(xml, xml.contains("<BufferValue i:type=\"d:base64Binary\">aGkh</BufferValue>"));
        assertTrue(xml, xml.contains("<BufferValue i:type=\"d:hexBinary\">6869</BufferValue>"));
        assertTrue(xml, xml.contains("<SoapDuration i:type=\"d:duration\">-P0Y0M0DT0H1M2.050S</SoapDuration>"));
    }

    @Test
    public void readsTypedTexts() throws Exception {
        String xml = "<v:Envelope xmlns:v='http://schemas.xmlsoap.org/soap/envelope/' xmlns:i='http://www.w3.org/2001/XMLSchema-instance'"
                + " xmlns:d='http://www.w3.org/2001/XMLSchema'><v:Body><r><at i:type='d:time'>12:30:00</at>"
                + "<day i:type='d:date'>2024-02-29</day><data i:type='d:base64Binary'>aGkh</data>"
                + "<hex i:type='d:hexBinary'>6869</hex><plain>6869</plain>"
                + "<lasts i:type='d:duration'>PT1.5S</lasts></r></v:Body></v:Envelope>";
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
        SoapSerializationEnvelope envelope = envelope();
        envelope.parse(parser);
        SoapObject body = (SoapObject) envelope.bodyIn;
        // Typed elements come back as Date or byte-array objects. The time is compared in
        // nine-digit form, hours, minutes and seconds then milliseconds, so 12:30:00 gives
        // 123000000.
        assertEquals("123000000", DateTimeUtils.toTimeString((Date) body.getProperty("at")));
        assertEquals("20240229", DateTimeUtils.toDateString((Date) body.getProperty("day")));
        assertArrayEquals("hi!".getBytes(StandardCharsets.ISO_8859_1), (byte[]) body.getProperty("data"));
        assertArrayEquals("hi".getBytes(StandardCharsets.ISO_8859_1), (byte[]) body.getProperty("hex"));
        SoapValue hex = SoapValue.forKind(WsDataType.HEXBINARY);
        // plain carries no xsi:type, so its property is left for the SoapValue to decode.
        // Assigning it to a HEXBINARY value still turns 6869 into hi.
        hex.assignFrom(body.getProperty("plain"));
        assertEquals("hi", hex.getValue().getString());
        SoapValue lasts = SoapValue.forKind(WsDataType.DURATION);
        lasts.assignFrom(body.getProperty("lasts"));
        // The duration reads as a millisecond count: PT1.5S gives 1500.
        assertEquals(1500, lasts.getValue().getLong());
    }
}
