/*
 * Tests Service2.parse on WSDLs served by CalcServer or written to a temporary folder, then the
 * lookups a SOAP call uses. findMessageGroup takes a service name, its Part gives a port's
 * location and binding, and a BindingOperation gives action, style, SOAP version and the
 * SoapOperation's parameter table and return type. Other tests cover a wsdl:import, locations
 * resolved against the document that names them, derived types declared before their bases,
 * overloads, two descriptions importing each other, and a non-WSDL document that parse answers
 * with null and an error.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.ws.CalcServer;
import fr.pcsoft.wdjava.ws.soap.SoapVersion;
import fr.pcsoft.wdjava.ws.soap.model.ValueType;
import fr.pcsoft.wdjava.ws.soap.model.WsSchema;
import fr.pcsoft.wdjava.xml.QName;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Import of a WSDL served on loopback (types with an xsd:include, messages, port type, two bindings, service),
 * then the queries a SOAP call rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class WsdlImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes the named service's first part, walks its binding's operations in order and returns
     * the first with a matching name, or null; only the first port's binding is searched.
     */
    static BindingOperation operation(Service2 service, String group, String name) {
        Part part = service.findMessageGroup(group).getFirstPart();
        for (Iterator<BindingOperation> it = part.getBinding().getOperations(); it.hasNext(); ) {
            BindingOperation op = it.next();
            if (op.getName().equals(name)) {
                return op;
            }
        }
        return null;
    }

    @Test
    public void importsAndQueriesTheDescription() throws Exception {
        try (CalcServer server = new CalcServer()) {
            Service2 service = Service2.parse(server.url("/calc.wsdl"));
            assertNotNull(service);

            Part port = service.findMessageGroup("CalcService").findPart("CalcSoap");
            // The port's address is the server's /calc URL.
            assertEquals(server.url("/calc"), port.getLocation());
            // Add belongs to the document-style SOAP 1.1 binding, which gives it a soapAction.
            BindingOperation add = operation(service, "CalcService", "Add");
            assertEquals("urn:calc/Add", add.getAction());
            assertEquals(Style.DOCUMENT, add.getStyle());
            assertEquals(SoapVersion.VERSION_11, add.getBinding().getSoapVersion());
            // In document style the input table holds one entry, the wrapper element Add, whose
            // type has two children with b second at index 1.
            ValueTable in = add.getSoapOperation().getTable();
            assertEquals(1, in.size());
            assertEquals("Add", in.getName(0));
            WsSchema addType = (WsSchema) in.getValue(0);
            assertEquals(2, addType.getChildCount());
            assertEquals("b", addType.getChild(1).getName());
            assertEquals("AddResponse", ((ValueType) add.getSoapOperation().getReturnType()).getName());

            // Mul is reached through the second service, bound with SOAP 1.2 in rpc style; with no
            // soapAction its action is null.
            BindingOperation mul = operation(service, "CalcService12", "Mul");
            assertNull(mul.getAction());
            assertEquals(Style.RPC, mul.getStyle());
            assertEquals(SoapVersion.VERSION_12, mul.getBinding().getSoapVersion());
            // In rpc style each message part is its own table entry, so index 1 is the part y of
            // type double, and the return type is a decoded double.
            ValueTable parts = mul.getSoapOperation().getTable();
            assertEquals("y", parts.getName(1));
            assertEquals("double", parts.getValue(1).getName());
            assertEquals("double", ((fr.pcsoft.wdjava.ws.soap.model.DecodedValue) mul.getSoapOperation().getReturnType()).getName());

            // The included schema's derived type: base elements first, then its own.
            WsSchema moment = (WsSchema) service.findType(new QName("urn:calc", "Moment"));
            // Moment extends a base from the included schema: its eight children list the base's
            // elements first, id at 0, and its own last, ratio at 7.
            assertEquals("id", moment.getChild(0).getName());
            assertEquals("ratio", moment.getChild(7).getName());
            assertEquals(8, moment.getChildCount());
            // A SOAP-encoded array resolves its element type.
            WsSchema array = (WsSchema) service.findType(new QName("urn:calc", "ArrayOfInt"));
            // The encoded array is marked resolved and its element type is int.
            assertTrue(array.isGroupResolved());
            assertEquals("int", array.getResolvedRef().getName());
            // The included schema was read once.
            assertEquals(1, server.requests.stream().filter(r -> r[0].equals("GET /calc-types.xsd")).count());
        }
    }

    @Test
    public void followsAWsdlImport() throws Exception {
        try (CalcServer server = new CalcServer()) {
            Service2 service = Service2.parse(server.url("/outer.wsdl"));
            // outer.wsdl only imports calc.wsdl, yet the operation and the included types come
            // through it.
            assertEquals("urn:calc/Add", operation(service, "CalcService", "Add").getAction());
            assertEquals(8, ((WsSchema) service.findType(new QName("urn:calc", "Moment"))).getChildCount());
        }
    }

    @Test
    public void resolvesEachLocationAgainstTheDocumentThatNamesIt() throws Exception {
        try (CalcServer server = new CalcServer()) {
            // Lays out outer.wsdl, shop/calc.wsdl and shop/xsd/calc-types.xsd; the xsd path in
            // calc.wsdl only exists relative to shop/, so finding Moment's eight children shows it
            // was resolved against calc.wsdl and not outer.wsdl.
            Path dir = folder.getRoot().toPath();
            Files.createDirectories(dir.resolve("shop/xsd"));
            Files.writeString(dir.resolve("outer.wsdl"),
                    "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'><import location='shop/calc.wsdl'/></definitions>");
            Files.writeString(dir.resolve("shop/calc.wsdl"), server.wsdl().replace("calc-types.xsd", "xsd/calc-types.xsd"));
            Files.writeString(dir.resolve("shop/xsd/calc-types.xsd"), CalcServer.TYPES);
            Service2 service = Service2.parse(dir.resolve("outer.wsdl").toString());
            assertEquals(8, ((WsSchema) service.findType(new QName("urn:calc", "Moment"))).getChildCount());
        }
    }

    @Test
    public void aDerivedTypeDeclaredBeforeItsBasesInheritsTheirElements() throws Exception {
        Path wsdl = folder.newFile("staff.wsdl").toPath();
        // Template for a type in urn:staff that extends another by one int element; Manager
        // extends Employee and Employee extends Person, written in that order, before Person.
        String ext = "<xsd:complexType name='%s'><xsd:complexContent><xsd:extension base='s:%s'><xsd:sequence>"
                + "<xsd:element name='%s' type='xsd:int'/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>";
        Files.writeString(wsdl, "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'><types><xsd:schema"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:s='urn:staff' targetNamespace='urn:staff'>"
                + String.format(ext, "Manager", "Employee", "reports") + String.format(ext, "Employee", "Person", "salary")
                + "<xsd:complexType name='Person'><xsd:sequence><xsd:element name='name' type='xsd:string'/></xsd:sequence>"
                + "</xsd:complexType></xsd:schema></types></definitions>");
        WsSchema manager = (WsSchema) Service2.parse(wsdl.toString()).findType(new QName("urn:staff", "Manager"));
        // Manager gets name from Person, salary from Employee and its own reports last: three
        // children, base first.
        assertEquals(3, manager.getChildCount());
        assertEquals("name", manager.getChild(0).getName());
        assertEquals("salary", manager.getChild(1).getName());
    }

    @Test
    public void keepsEachOverloadOfAnOperation() throws Exception {
        Path wsdl = folder.newFile("over.wsdl").toPath();
        // op is the port type operation and bop the binding one; both overloads share the name Op
        // and differ by input name, OpA with message A (part x) and OpB with message B (part y).
        String op = "<operation name='Op'><input name='Op%1$s' message='tns:%1$s'/><output name='Op%1$sOut' message='tns:R'/></operation>";
        String bop = "<operation name='Op'><input name='Op%1$s'/><output name='Op%1$sOut'/></operation>";
        Files.writeString(wsdl, "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:o' targetNamespace='urn:o'>"
                + "<message name='A'><part name='x' type='xsd:int'/></message><message name='B'><part name='y' type='xsd:string'/></message>"
                + "<message name='R'><part name='r' type='xsd:int'/></message><portType name='P'>" + String.format(op, "A")
                + String.format(op, "B") + "</portType><binding name='Bd' type='tns:P'><soap:binding style='rpc'/>"
                + String.format(bop, "A") + String.format(bop, "B") + "</binding><service name='S'><port name='Pt' binding='tns:Bd'>"
                + "<soap:address location='http://127.0.0.1/o'/></port></service></definitions>");
        Service2 service = Service2.parse(wsdl.toString());
        StringBuilder parts = new StringBuilder();
        // Each overload keeps its own input table, so reading the first part name of each in order
        // gives "xy"; a "-" would mark an empty table.
        for (Iterator<BindingOperation> it = service.findMessageGroup("S").getFirstPart().getBinding().getOperations(); it.hasNext(); ) {
            ValueTable in = it.next().getSoapOperation().getTable();
            parts.append(in.size() > 0 ? in.getName(0) : "-");
        }
        assertEquals("xy", parts.toString());
    }

    @Test
    public void readsTwoDescriptionsThatImportEachOtherOnce() throws Exception {
        try (CalcServer server = new CalcServer()) {
            Path dir = folder.getRoot().toPath();
            Files.writeString(dir.resolve("outer.wsdl"), "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'>"
                    + "<import location='calc.wsdl'/></definitions>");
            // calc.wsdl points at the server's schema by absolute URL and imports outer.wsdl,
            // which imports calc.wsdl back, closing a cycle.
            Files.writeString(dir.resolve("calc.wsdl"), server.wsdl().replace("calc-types.xsd", server.url("/calc-types.xsd"))
                    .replace("</definitions>", "<import location='outer.wsdl'/></definitions>"));
            Service2 service = Service2.parse(dir.resolve("calc.wsdl").toString());
            // One Add operation and nothing after it: the cycle did not read calc.wsdl a second
            // time.
            Iterator<BindingOperation> it = service.findMessageGroup("CalcService").getFirstPart().getBinding().getOperations();
            assertEquals("urn:calc/Add", it.next().getAction());
            assertFalse(it.hasNext());
        }
    }

    @Test
    public void refusesADocumentThatIsNoWsdl() throws Exception {
        try (CalcServer server = new CalcServer()) {
            // A schema document is no WSDL: parse returns null and the last error names the
            // document.
            assertNull(Service2.parse(server.url("/calc-types.xsd")));
            assertTrue(fr.pcsoft.wdjava.core.erreur.WDErreurManager.getLastError().contains("calc-types.xsd"));
        }
    }
}
