// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone;

import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** SOAP 1.1 (110) or 1.2 (120) envelope: writes bodyOut in Envelope/Body and reads the answer's Body into bodyIn. */
public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public final String env;
    public final String enc;
    public String xsd = XSD;
    public String xsi = XSI;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
        enc = version == VER12 ? "http://www.w3.org/2003/05/soap-encoding" : "http://schemas.xmlsoap.org/soap/encoding/";
    }

    public void setOutputSoapObject(Object body) {
        bodyOut = body;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        // No Header element is written in this stub, unlike kSOAP2, whose write puts an empty
        // Header before Body.
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) {
            // The body is written as its toString text here, while kSOAP2's base envelope writes
            // bodyOut as an XML node.
            writer.text(bodyOut.toString());
        }
    }

    /** Reads Envelope, skips Header, and hands the parser, on Body's start tag, to parseBody. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
            // The Header is only skipped in this stub, whereas kSOAP2 reads it into headerIn.
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        parseBody(parser);
    }

    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        skip(parser);
    }

    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}
