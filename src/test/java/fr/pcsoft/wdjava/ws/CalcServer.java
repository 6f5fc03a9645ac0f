/*
 * Runs an in-process HTTP server on a free loopback port. A single handler records each request
 * and then dispatches on the exact path. Any path other than the three description files and /calc
 * falls into the multiplication branch, including /calc12. Answers are built from the request
 * body, so a test can check both what was sent and what came back. The requests list is the shared
 * state: the handler appends under a lock on the list, and tests read the latest entry.
 */
package fr.pcsoft.wdjava.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Web service served on 127.0.0.1 for the tests: GET /calc.wsdl and /calc-types.xsd give its description (and
 * /outer.wsdl imports it);
 * POST /calc (SOAP 1.1, document/literal; a Basic authentication, when sent, must be user:secret) adds a and b, POST /calc12 (SOAP 1.2, rpc) multiplies
 * x and y, both read from the request. Each request is kept (method, headers, body).
 */
public class CalcServer implements AutoCloseable {

    /**
     * Schema served at /calc-types.xsd and pulled in by the WSDL's include. It defines Base,
     * Moment extending Base with date, time, duration, binary, boolean and double members, and a
     * SOAP-encoded int array type.
     */
    public static final String TYPES = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:calc'"
            + " xmlns:soapenc='http://schemas.xmlsoap.org/soap/encoding/' xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/'"
            + " targetNamespace='urn:calc' elementFormDefault='qualified'>"
            + "<xsd:complexType name='Base'><xsd:sequence><xsd:element name='id' type='xsd:string'/></xsd:sequence></xsd:complexType>"
            + "<xsd:complexType name='Moment'><xsd:complexContent><xsd:extension base='tns:Base'><xsd:sequence>"
            + "<xsd:element name='when' type='xsd:dateTime'/><xsd:element name='day' type='xsd:date'/>"
            + "<xsd:element name='at' type='xsd:time'/><xsd:element name='lasts' type='xsd:duration'/>"
            + "<xsd:element name='data' type='xsd:base64Binary'/><xsd:element name='ok' type='xsd:boolean'/>"
            + "<xsd:element name='ratio' type='xsd:double'/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>"
            + "<xsd:complexType name='ArrayOfInt'><xsd:complexContent><xsd:restriction base='soapenc:Array'>"
            + "<xsd:attribute ref='soapenc:arrayType' wsdl:arrayType='xsd:int[]'/></xsd:restriction></xsd:complexContent></xsd:complexType>"
            + "</xsd:schema>";

    private final HttpServer server;
    /**
     * Each entry holds [method + " " + path, SOAPAction, Authorization, Content-Type, body]. A
     * missing header is stored as the string "null" by String.valueOf.
     */
    public final List<String[]> requests = new ArrayList<>();

    public CalcServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Built from the port actually bound, so URLs stay valid whichever port was chosen.
     */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The service addresses are computed with url, so the WSDL points back at this instance. Add
     * is bound document/literal over SOAP 1.1 at /calc, and Mul is bound rpc/literal over SOAP 1.2
     * at /calc12. The include uses a relative location, resolved against the URL the WSDL was
     * fetched from.
     */
    public String wsdl() {
        return "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
                + " xmlns:soap12='http://schemas.xmlsoap.org/wsdl/soap12/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
                + " xmlns:tns='urn:calc' targetNamespace='urn:calc'><types>"
                + "<xsd:schema targetNamespace='urn:calc' elementFormDefault='qualified'>"
                + "<xsd:include schemaLocation='calc-types.xsd'/>"
                + "<xsd:element name='Add'><xsd:complexType><xsd:sequence><xsd:element name='a' type='xsd:int'/>"
                + "<xsd:element name='b' type='xsd:int'/></xsd:sequence></xsd:complexType></xsd:element>"
                + "<xsd:element name='AddResponse'><xsd:complexType><xsd:sequence>"
                + "<xsd:element name='AddResult' type='xsd:int'/></xsd:sequence></xsd:complexType></xsd:element>"
                + "<xsd:element name='Stamp' type='tns:Moment'/><xsd:element name='Batch'><xsd:complexType><xsd:sequence>"
                + "<xsd:element name='row' type='tns:Base' maxOccurs='unbounded'/>"
                + "<xsd:element name='tag' type='xsd:string' minOccurs='0' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType></xsd:element>"
                + "</xsd:schema></types>"
                + "<message name='AddIn'><part name='parameters' element='tns:Add'/></message>"
                + "<message name='AddOut'><part name='parameters' element='tns:AddResponse'/></message>"
                + "<message name='MulIn'><part name='x' type='xsd:double'/><part name='y' type='xsd:double'/></message>"
                + "<message name='MulOut'><part name='result' type='xsd:double'/></message>"
                + "<portType name='CalcPort'><operation name='Add'><input message='tns:AddIn'/><output message='tns:AddOut'/></operation>"
                + "<operation name='Mul'><input message='tns:MulIn'/><output message='tns:MulOut'/></operation></portType>"
                + "<binding name='CalcSoap' type='tns:CalcPort'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
                + "<operation name='Add'><soap:operation soapAction='urn:calc/Add'/><input><soap:body use='literal'/></input>"
                + "<output><soap:body use='literal'/></output></operation></binding>"
                + "<binding name='CalcSoap12' type='tns:CalcPort'><soap12:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
                + "<operation name='Mul'><soap12:operation/><input><soap12:body use='literal' namespace='urn:calc'/></input>"
                + "<output><soap12:body use='literal' namespace='urn:calc'/></output></operation></binding>"
                + "<service name='CalcService'><port name='CalcSoap' binding='tns:CalcSoap'><soap:address location='" + url("/calc") + "'/></port>"
                + "</service><service name='CalcService12'>"
                + "<port name='CalcSoap12' binding='tns:CalcSoap12'><soap12:address location='" + url("/calc12") + "'/></port></service>"
                + "</definitions>";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The body is read in full before recording, so the stored text is exactly what the client
        // sent.
        byte[] in = exchange.getRequestBody().readAllBytes();
        synchronized (requests) {
            requests.add(new String[] {exchange.getRequestMethod() + " " + path,
                    String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")),
                    String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")),
                    String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")),
                    new String(in, StandardCharsets.UTF_8)});
        }
        int status = 200;
        String out;
        try {
            if (path.equals("/calc.wsdl")) {
                out = wsdl();
            } else if (path.equals("/outer.wsdl")) {
                out = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' targetNamespace='urn:outer'>"
                        + "<import namespace='urn:calc' location='" + url("/calc.wsdl") + "'/></definitions>";
            } else if (path.equals("/calc-types.xsd")) {
                out = TYPES;
            } else if (path.equals("/calc")) {
                Document request = parse(in);
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                int a = Integer.parseInt(text(request, "urn:calc", "a"));
                // A request without an Authorization header is accepted; only a header that
                // differs from the expected value is refused. A negative a is refused whatever the
                // header.
                if (a < 0 || (authorization != null && !authorization.equals("Basic dXNlcjpzZWNyZXQ="))) {
                    // The fault travels in a SOAP 1.1 envelope with HTTP 500. Its faultstring
                    // names which check failed.
                    status = 500;
                    out = envelope("http://schemas.xmlsoap.org/soap/envelope/", "<v:Fault><faultcode>v:Client</faultcode>"
                            + "<faultstring>" + (a < 0 ? "negative operand" : "unauthorized") + "</faultstring></v:Fault>");
                } else {
                    // b is read only when no fault applies. For example, a=2 and b=3 answer
                    // AddResult 5.
                    int sum = a + Integer.parseInt(text(request, "urn:calc", "b"));
                    out = envelope("http://schemas.xmlsoap.org/soap/envelope/",
                            "<AddResponse xmlns='urn:calc'><AddResult>" + sum + "</AddResult></AddResponse>");
                }
            } else {
                Document request = parse(in);
                // An empty namespace means "any namespace", because the rpc parts x and y are sent
                // unqualified. 1.5 × 4 gives 6.0, written by Double's toString.
                double product = Double.parseDouble(text(request, "", "x")) * Double.parseDouble(text(request, "", "y"));
                out = envelope("http://www.w3.org/2003/05/soap-envelope",
                        "<m:MulResponse xmlns:m='urn:calc'><result>" + product + "</result></m:MulResponse>");
            }
        } catch (Exception e) {
            status = 400;
            out = e.toString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        // The exact length is declared before writing, and closing the body stream completes the
        // exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String envelope(String ns, String body) {
        // The v prefix is bound to the namespace passed in: the SOAP 1.1 or the SOAP 1.2 envelope
        // namespace.
        return "<?xml version='1.0' encoding='utf-8'?><v:Envelope xmlns:v='" + ns + "'><v:Body>" + body + "</v:Body></v:Envelope>";
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for getElementsByTagNameNS to match anything.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String text(Document document, String ns, String name) {
        NodeList nodes = document.getElementsByTagNameNS(ns.isEmpty() ? "*" : ns, name);
        // With no matching element, item(0) is null and the call throws, which handle turns into a
        // 400 answer.
        return nodes.item(0).getTextContent();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
