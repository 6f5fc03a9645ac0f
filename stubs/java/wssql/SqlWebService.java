/*
 * A synchronized HttpServer handler sends GET to the WSDL builder and POST bodies to answer, which
 * parses the SOAP envelope, opens a new JDBC connection for each request and dispatches on the
 * operation's local name. SQL failures still give status 200, with Erreur filled with the driver's
 * error code (1 when that is 0) and no result. Any other exception becomes a SOAP Fault with
 * status 500. Any operation name other than the four listed is answered as Info.
 */
package wssql;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the SQL web service that WsSqlConnection (SQLConnecteWS) talks to: a SOAP 1.1 document/literal
 * service on 127.0.0.1 (GET /wdsql?wsdl gives its WSDL, POST /wdsql runs an operation). Each request carries its
 * connection (Serveur, Base, Utilisateur, MotDePasse...); the SQL runs through JDBC on the database whose URL is the
 * template given with %s replaced by the base name. Operations: ExecuteSQL (columns and rows of the result),
 * ExecuteSQLFichiers (the same, the {fichier('...')} tokens of the SQL bound to the file contents sent), LitRequete
 * (the whole result as text), LitEnregistrement (first or next row of the last LitRequete), Info (database product).
 */
public class SqlWebService implements AutoCloseable {

	private static final String NS = "urn:wdsql";
	private final HttpServer server;
	private final String urlTemplate;
	/** Rows of the last LitRequete and the position of the last row read by LitEnregistrement. */
	private List<String> lastRows = new ArrayList<>();
	private int lastRow = -1;

	public SqlWebService(String jdbcUrlTemplate) throws IOException {
		urlTemplate = jdbcUrlTemplate;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wdsql", this::handle);
		server.start();
	}

	/** @return the service's address without a path, as SQLConnecteWS is given it. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/**
	 * The method is synchronized because lastRows and lastRow are shared by every client across
	 * LitRequete and LitEnregistrement calls.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException {
		String out;
		int status = 200;
		try {
			if (exchange.getRequestMethod().equals("GET")) {
				out = wsdl();
			} else {
				out = answer(exchange.getRequestBody().readAllBytes());
			}
		} catch (Exception e) {
			status = 500;
			out = "<?xml version='1.0' encoding='utf-8'?><v:Envelope xmlns:v='http://schemas.xmlsoap.org/soap/envelope/'>"
					+ "<v:Body><v:Fault><faultcode>v:Client</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></v:Fault></v:Body></v:Envelope>";
		}
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private String answer(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
		Element body = (Element) document.getElementsByTagNameNS("*", "Body").item(0);
		Element operation = firstElement(body);
		String op = operation.getLocalName();
		StringBuilder result = new StringBuilder();
		String code = "";
		String message = "";
		try (Connection connection = DriverManager.getConnection(String.format(urlTemplate, text(operation, "Base")),
				text(operation, "Utilisateur"), text(operation, "MotDePasse"))) {
			switch (op) {
			case "ExecuteSQL":
			case "ExecuteSQLFichiers":
				execute(connection, text(operation, "SQL"), operation.getElementsByTagNameNS("*", "Parametre"), result);
				break;
			case "LitRequete":
				lastRows = rows(connection, text(operation, "Texte"));
				lastRow = -1;
				String all = String.join("\r\n", lastRows);
				result.append(element("Resultat", "1".equals(text(operation, "Param1")) ? all.toUpperCase() : all));
				break;
			case "LitEnregistrement":
				// When Param1 is 1, reading restarts at row 0; otherwise the position advances.
				// After three rows, a fourth call gives an empty Valeur, as does any call made
				// before a LitRequete.
				lastRow = "1".equals(text(operation, "Param1")) ? 0 : lastRow + 1;
				String row = lastRow < lastRows.size() ? lastRows.get(lastRow) : "";
				result.append(element("Valeur", "1".equals(text(operation, "Param2")) ? row.toUpperCase() : row));
				break;
			default:
				result.append(element("Info", connection.getMetaData().getDatabaseProductName() + " "
						+ connection.getMetaData().getDatabaseProductVersion()));
			}
		} catch (SQLException e) {
			code = String.valueOf(e.getErrorCode() != 0 ? e.getErrorCode() : 1);
			message = String.valueOf(e.getMessage());
			result.setLength(0);
		}
		return "<?xml version='1.0' encoding='utf-8'?><v:Envelope xmlns:v='http://schemas.xmlsoap.org/soap/envelope/'><v:Body>"
				+ "<" + op + "Response xmlns='" + NS + "'><" + op + "Result><Erreur>" + element("Code", code)
				+ element("Message", message) + "</Erreur>" + result + "</" + op + "Result></" + op + "Response></v:Body></v:Envelope>";
	}

	/** Runs the SQL, each {fichier('...')} token (its place given by Debut and Longueur) bound to a parameter's data. */
	private static void execute(Connection connection, String sql, NodeList parameters, StringBuilder result) throws SQLException {
		String[] values = new String[parameters.getLength()];
		boolean[] texts = new boolean[values.length];
		StringBuilder statement = new StringBuilder(sql);
		// Tokens are replaced starting from the last parameter, so that earlier Debut offsets,
		// which are counted in the original SQL, stay valid when parameters come in the order of
		// their tokens.
		for (int i = values.length - 1; i >= 0; i--) {
			Element parameter = (Element) parameters.item(i);
			int start = Integer.parseInt(text(parameter, "Debut"));
			statement.replace(start, start + Integer.parseInt(text(parameter, "Longueur")), "?");
			values[i] = text(parameter, "Donnee");
			texts[i] = "1".equals(text(parameter, "Texte"));
		}
		try (PreparedStatement prepared = connection.prepareStatement(statement.toString())) {
			for (int i = 0; i < values.length; i++) {
				byte[] data = Base64.getMimeDecoder().decode(values[i]);
				if (texts[i]) {
					prepared.setString(i + 1, new String(data, StandardCharsets.UTF_8));
				} else {
					prepared.setBytes(i + 1, data);
				}
			}
			StringBuilder columns = new StringBuilder();
			StringBuilder lines = new StringBuilder();
			int count = 0;
			if (prepared.execute()) {
				try (ResultSet rows = prepared.getResultSet()) {
					ResultSetMetaData meta = rows.getMetaData();
					int[] kinds = new int[meta.getColumnCount()];
					for (int c = 1; c <= kinds.length; c++) {
						kinds[c - 1] = kind(meta.getColumnType(c), meta.getColumnTypeName(c));
						// Each column is written as label, tab, T/B/N, tab, kind, with lines
						// joined by CRLF; for example, an integer column labelled id gives
						// "id\tN\t2".
						columns.append(c > 1 ? "\r\n" : "").append(meta.getColumnLabel(c)).append('\t')
								.append(kinds[c - 1] == 1 ? "T" : kinds[c - 1] == 4 ? "B" : "N").append('\t').append(kinds[c - 1]);
					}
					while (rows.next()) {
						lines.append("<Ligne>");
						for (int c = 1; c <= kinds.length; c++) {
							String value;
							if (kinds[c - 1] == 4) {
								byte[] data = rows.getBytes(c);
								value = data == null ? "" : Base64.getEncoder().encodeToString(data);
							} else {
								value = rows.getString(c);
							}
							lines.append(element("Colonne", value == null ? "" : value));
						}
						lines.append("</Ligne>");
						count++;
					}
				}
			}
			// Without a result set, as after an update, Colonnes is empty and Nombre is 0.
			result.append(element("Colonnes", columns.toString())).append("<Lignes>").append(element("Nombre", String.valueOf(count)))
					.append(lines).append("</Lignes>");
		}
	}

	/** @return 4 for binary columns, 2 integer, 3 real, 1 text. */
	private static int kind(int type, String typeName) {
		switch (type) {
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return 4;
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.TINYINT:
			return 2;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return 3;
		default:
			return typeName != null && typeName.toUpperCase().contains("BLOB") ? 4 : 1;
		}
	}

	private static List<String> rows(Connection connection, String sql) throws SQLException {
		List<String> lines = new ArrayList<>();
		try (PreparedStatement statement = connection.prepareStatement(sql); ResultSet rows = statement.executeQuery()) {
			int count = rows.getMetaData().getColumnCount();
			while (rows.next()) {
				StringBuilder line = new StringBuilder();
				for (int c = 1; c <= count; c++) {
					String value = rows.getString(c);
					line.append(c > 1 ? "\t" : "").append(value == null ? "" : value);
				}
				lines.add(line.toString());
			}
		}
		return lines;
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	/** @return the text of the first descendant so named, "" when there is none. */
	private static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagNameNS("*", name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}

	private String wsdl() {
		String connexion = "<xsd:complexType name='Connexion'><xsd:sequence>" + strings("Serveur", "Base", "Utilisateur",
				"MotDePasse", "Source", "Options", "DelaiMax") + "</xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Erreur'><xsd:sequence>" + strings("Code", "Message") + "</xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Parametre'><xsd:sequence><xsd:element name='Donnee' type='xsd:base64Binary'/>"
				+ strings("Debut", "Longueur", "Texte") + "</xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Ligne'><xsd:sequence><xsd:element name='Colonne' type='xsd:string' minOccurs='0'"
				+ " maxOccurs='unbounded'/></xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Lignes'><xsd:sequence>" + strings("Nombre") + "<xsd:element name='Ligne' type='tns:Ligne'"
				+ " minOccurs='0' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Requete'><xsd:sequence><xsd:element name='Connexion' type='tns:Connexion'/>" + strings("SQL")
				+ "<xsd:element name='Parametre' type='tns:Parametre' minOccurs='0' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Parametres'><xsd:sequence><xsd:element name='Connexion' type='tns:Connexion'/>"
				+ strings("Texte", "Param1", "Param2") + "</xsd:sequence></xsd:complexType>";
		StringBuilder elements = new StringBuilder();
		StringBuilder messages = new StringBuilder();
		StringBuilder operations = new StringBuilder();
		StringBuilder bindings = new StringBuilder();
		String[][] ops = {{"ExecuteSQL", "Requete", "<xsd:element name='Colonnes' type='xsd:string'/><xsd:element name='Lignes' type='tns:Lignes'/>"},
				{"ExecuteSQLFichiers", "Requete", "<xsd:element name='Colonnes' type='xsd:string'/><xsd:element name='Lignes' type='tns:Lignes'/>"},
				{"LitRequete", "Parametres", strings("Resultat")}, {"LitEnregistrement", "Parametres", strings("Valeur")},
				{"Info", "Parametres", strings("Info")}};
		for (String[] op : ops) {
			elements.append("<xsd:element name='").append(op[0]).append("'><xsd:complexType><xsd:sequence><xsd:element name='")
					.append(op[1]).append("' type='tns:").append(op[1]).append("'/></xsd:sequence></xsd:complexType></xsd:element>")
					.append("<xsd:element name='").append(op[0]).append("Response'><xsd:complexType><xsd:sequence><xsd:element name='")
					.append(op[0]).append("Result'><xsd:complexType><xsd:sequence><xsd:element name='Erreur' type='tns:Erreur'/>")
					.append(op[2]).append("</xsd:sequence></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>");
			messages.append("<message name='").append(op[0]).append("In'><part name='parameters' element='tns:").append(op[0])
					.append("'/></message><message name='").append(op[0]).append("Out'><part name='parameters' element='tns:")
					.append(op[0]).append("Response'/></message>");
			operations.append("<operation name='").append(op[0]).append("'><input message='tns:").append(op[0])
					.append("In'/><output message='tns:").append(op[0]).append("Out'/></operation>");
			bindings.append("<operation name='").append(op[0]).append("'><soap:operation soapAction='").append(NS).append('/')
					.append(op[0]).append("'/><input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation>");
		}
		return "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
				+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='" + NS + "' targetNamespace='" + NS + "'><types>"
				+ "<xsd:schema targetNamespace='" + NS + "' elementFormDefault='qualified'>" + connexion + elements + "</xsd:schema></types>"
				+ messages + "<portType name='WDSQLPort'>" + operations + "</portType>"
				+ "<binding name='WDSQLSoap' type='tns:WDSQLPort'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
				+ bindings + "</binding><service name='WDSQLService'><port name='WDSQLSoap' binding='tns:WDSQLSoap'>"
				+ "<soap:address location='" + address() + "/wdsql'/></port></service></definitions>";
	}

	private static String strings(String... names) {
		StringBuilder sequence = new StringBuilder();
		for (String name : names) {
			sequence.append("<xsd:element name='").append(name).append("' type='xsd:string'/>");
		}
		return sequence.toString();
	}
}
