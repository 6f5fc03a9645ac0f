/*
 * Each test starts a CalcServer in try-with-resources and parses its WSDL through Service2. It
 * then calls operations either through WDWSClient or directly through WsHttpTransport. Each test
 * checks both the decoded answer (or the last error) and the last request the server recorded,
 * using that record's layout.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ws.soap.SoapRequest;
import fr.pcsoft.wdjava.ws.soap.WsHttpTransport;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.ws.wsdl.BindingOperation;
import fr.pcsoft.wdjava.ws.wsdl.Service2;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapFault;
import org.ksoap2clone.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

/**
 * SOAP calls against the loopback service, whose answers are computed from the requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapCallTest {

    @Test
    public void callsADocumentLiteralOperationThroughTheClient() throws Exception {
        try (CalcServer server = new CalcServer()) {
            // The service name selects the document/literal SOAP 1.1 port.
            WDWSClient client = new WDWSClient(Service2.parse(server.url("/calc.wsdl")), "CalcService");
            WDWSEntiteXSD add = new WDWSEntiteXSD(client.getService(), "Add");
            add.getChild("a").setValeur("2");
            // a is given as a string and b as WDEntier4; both are serialised as integers.
            add.getChild("b").setValeur(new WDEntier4(3));

            WDWSEntiteXSD answer = (WDWSEntiteXSD) client.invoquerMethode("Add", add);
            assertEquals(5, answer.getChild("AddResult").getInt());
            // The last recorded request: [1] SOAPAction, [3] Content-Type, [4] body.
            String[] request = server.requests.get(server.requests.size() - 1);
            assertEquals("urn:calc/Add", request[1]);
            assertTrue(request[3], request[3].startsWith("text/xml"));
            // Any prefix may be used for urn:calc, but the backreference \1 requires the same
            // prefix on the wrapper and both children, with a before b.
            assertTrue(request[4], request[4].matches(".*<(\\w+):Add xmlns:\\1=\"urn:calc\"><\\1:a>2</\\1:a><\\1:b>3</\\1:b></\\1:Add>.*"));

            // Parameters given as the wrapper's sub-elements, as the database's WS connection passes them.
            add.getChild("a").setValeur("40");
            // The sub-elements passed as separate parameters are rebuilt into the Add wrapper: 40
            // + 3 answers "43".
            answer = (WDWSEntiteXSD) client.invoquerMethode("Add", add.getChild("a"), add.getChild("b"));
            assertEquals("43", answer.getChild("AddResult").getString());

            // A SOAP Fault and an unknown operation are reported, without an answer.
            add.getChild("a").setValeur("-1");
            // The server's fault makes the call return null and sets the last error.
            assertNull(client.invoquerMethode("Add", add));
            // The error lists the faultstring, then the faultcode. Its line breaks are normalised
            // to CRLF: "\n" becomes "\r\n", and an existing "\r\n", first turned into "\r\r\n",
            // collapses back to "\r\n".
            assertEquals("negative operand\r\nv:Client", WDErreurManager.getLastError().replace("\n", "\r\n").replace("\r\r", "\r"));
            // An operation absent from the WSDL also returns null, and the error names it.
            assertNull(client.invoquerMethode("Sub", add));
            assertTrue(WDErreurManager.getLastError().contains("Sub"));
        }
    }

    @Test
    public void callsAnRpcSoap12Operation() throws Exception {
        try (CalcServer server = new CalcServer()) {
            WDWSClient client = new WDWSClient(Service2.parse(server.url("/calc.wsdl")), "CalcService12");
            // The rpc binding serialises both parts as xsd:double, so WDEntier4 4 is sent as
            // "4.0". The answer is 1.5 × 4 = 6.0.
            WDObjet product = client.invoquerMethode("Mul", new WDReel(1.5), new WDEntier4(4));
            assertEquals(6.0, product.getDouble(), 0);
            String[] request = server.requests.get(server.requests.size() - 1);
            // SOAP 1.2 uses the application/soap+xml content type instead of text/xml.
            assertTrue(request[3], request[3].startsWith("application/soap+xml"));
            // In rpc style the wrapper is qualified with urn:calc, while the parts x and y stay
            // unqualified.
            assertTrue(request[4], request[4].matches(".*<(\\w+):Mul xmlns:\\1=\"urn:calc\"><x>1.5</x><y>4.0</y></\\1:Mul>.*"));
        }
    }

    @Test
    public void sendsBasicAuthenticationAndReusesTheTransport() throws Exception {
        try (CalcServer server = new CalcServer()) {
            Service2 service = Service2.parse(server.url("/calc.wsdl"));
            BindingOperation add = null;
            // The loop keeps the last operation of the SOAP 1.1 binding; that binding declares
            // only Add.
            for (Iterator<BindingOperation> it = service.findMessageGroup("CalcService").getFirstPart().getBinding().getOperations(); it.hasNext(); ) {
                add = it.next();
            }
            // One transport serves all three requests, which checks that it can be reused.
            WsHttpTransport transport = new WsHttpTransport(server.url("/calc"));
            transport.invoke(request(add, "user", "secret", 7));
            SoapRequest second = request(add, "user", "secret", 8);
            transport.invoke(second);
            // The Authorization header is built from the request's login and password. The
            // recorded value is the second request's.
            assertEquals("Basic dXNlcjpzZWNyZXQ=", server.requests.get(server.requests.size() - 1)[2]);
            // The second request sent a=8 and b=1, so AddResult is 9.
            assertEquals("9", ((SoapObject) second.getEnvelope().bodyIn).getProperty("AddResult").toString());

            // A wrong password changes the Authorization header, so the server answers with the
            // fault, decoded into bodyIn as a SoapFault.
            SoapRequest refused = request(add, "user", "wrong", 1);
            transport.invoke(refused);
            assertEquals("unauthorized", ((SoapFault) refused.getEnvelope().bodyIn).faultstring);
        }
    }

    /**
     * Builds an Add request by hand. The element type comes from the first entry of the
     * operation's SOAP table, and its values are filled through a WDWSEntiteXSD, with b fixed at
     * 1. The result is added to the body as a property named Add in urn:calc.
     */
    private static SoapRequest request(BindingOperation operation, String login, String password, int a) {
        SoapRequest request = new SoapRequest(operation, login, password);
        WsItem add = operation.getSoapOperation().getTable().getValue(0).buildType();
        add.setName("Add");
        WDWSEntiteXSD values = new WDWSEntiteXSD(operation.getRoot(), "Add");
        values.getChild("a").setValeur(new WDEntier4(a));
        values.getChild("b").setValeur(new WDEntier4(1));
        add.assignFrom(values.getItem());
        PropertyInfo info = new PropertyInfo();
        info.name = "Add";
        info.namespace = "urn:calc";
        info.type = add.getType();
        info.value = add;
        request.getBody().addProperty(info);
        return request;
    }
}
