// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.serialization.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Posts an envelope to the service URL over HTTP(S) and reads the answer into it. */
public class HttpTransportSE {

    protected final String url;
    protected final int timeout;
    private String userAgent = "ksoap2clone";
    private String xmlVersionTag = "";
    /** Last request and answer, as sent and received. */
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag == null ? "" : tag;
    }

    public String getPath() {
        try {
            return new URL(url).getPath();
        } catch (IOException e) {
            return url;
        }
    }

    protected ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnection(url, timeout);
    }

    /** POSTs the envelope (SOAPAction header in 1.1, action parameter in 1.2) and parses the answer into it. */
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(xmlVersionTag.getBytes(StandardCharsets.UTF_8));
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(out, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] request = out.toByteArray();
        // Both dumps are filled on every call in this stub, whereas kSOAP2 fills them only when
        // its debug flag is set.
        requestDump = new String(request, StandardCharsets.UTF_8);

        ServiceConnection connection = getServiceConnection();
        try {
            connection.setRequestProperty("User-Agent", userAgent);
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8"
                        + (soapAction != null ? ";action=\"" + soapAction + "\"" : ""));
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction != null ? soapAction : "");
            }
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty property = (HeaderProperty) header;
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            connection.setRequestMethod("POST");
            OutputStream os = connection.openOutputStream();
            os.write(request);
            os.close();
            int status = connection.getResponseCode();
            InputStream is = connection.openInputStream();
            byte[] answer = is.readAllBytes();
            is.close();
            responseDump = new String(answer, StandardCharsets.UTF_8);
            try {
                KXmlParser parser = new KXmlParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new ByteArrayInputStream(answer), null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (status >= 400) {
                    throw new IOException("HTTP " + status);
                }
                throw e;
            }
            if (status >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP " + status);
            }
            return connection.getResponseProperties();
        } finally {
            connection.disconnect();
        }
    }
}
