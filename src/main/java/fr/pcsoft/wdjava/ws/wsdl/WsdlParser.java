/*
 * Reads a WSDL document, with its imported WSDL files and XML Schemas, into a Service2 model.
 * parseDocument loads the root file and calls parseDefinitions, which walks the children of
 * definitions in document order and hands each types, message, portType, binding, service and
 * import element to its own parser. Those parsers resolve cross-references through the Service2
 * root. When the target has not been read yet, they create a placeholder flagged with
 * setStrict(true), and the later real definition finds that placeholder and calls
 * setStrict(false). Complex types are queued while parsing and get resolveAll only after the whole
 * document set is read. readLocations keeps WSDL imports from being read twice, and the static
 * loadedHandlers map does the same for schema locations.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WsException;
import fr.pcsoft.wdjava.ws.soap.SoapVersion;
import fr.pcsoft.wdjava.ws.soap.model.CodecHandler;
import fr.pcsoft.wdjava.ws.soap.model.DecodeResult;
import fr.pcsoft.wdjava.ws.soap.model.Resolvable;
import fr.pcsoft.wdjava.ws.soap.model.SchemaElement;
import fr.pcsoft.wdjava.ws.soap.model.SchemaModel;
import fr.pcsoft.wdjava.ws.soap.model.SimpleType;
import fr.pcsoft.wdjava.ws.soap.model.ValueType;
import fr.pcsoft.wdjava.ws.soap.model.WsSchema;
import fr.pcsoft.wdjava.xml.DomUtils;
import fr.pcsoft.wdjava.xml.QName;
import fr.pcsoft.wdjava.xml.XmlException;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Instances carry per-parse state in deferredCallbacks and readLocations, while loadedHandlers is
 * static and so is shared by every instance.
 */
public class WsdlParser {
	private static final String localArrayType;
	private static final String localDefinitions;
	private static final String attrTargetNamespace;
	private static final String localPortType;
	private static final String localBinding;
	private static final String attrNillable;
	private static final String elemSimpleType;
	private static final String localElement;
	private static final String localPart;
	private static final String elemAttribute;
	private static final String elemRedefine;
	private static final String attrNameLocal;
	public static final String attrSoapAction;
	private static final String unusedName;
	private static final String elemSchema;
	public static final String attrElementFormDefault;
	private static final String attrBase;
	private static final String nsSoapEncoding;
	private static final String elemExtension;
	private static final String localWsdlFault;
	public static final String attrType;
	private static final String localAddress;
	public static final String attrMaxOccurs;
	private static final String localTypes;
	private static final String localService;
	private static final String elemFault;
	private static final String elemAll;
	private static final String localOperation;
	private static final String localHeader;
	private static final String elemComplexType;
	private static final String nsSoap12;
	private static final String elemRestriction;
	private static final String attrParameterOrder;
	private static final String localMessage;
	private static final String attrPrefix;
	public static final String attrMinOccurs;
	private static final String elemComplexContent;
	private static final String attrBaseUrl;
	private static final String nsSoapBind;
	private static final String localOutput;
	private static final String attrSchemaLocation;
	private static final String elemInclude;
	private static final String localPort;
	private static final String attrNameSpace;
	public static final String unboundedMarker;
	public static final String attrStyle;
	private static final String nsWsdl;
	private static final String localImport;
	public static final String attrDefaultValue;
	private static final String localArray;
	private static final String elemSequence;
	private static final String attrLocation;
	private static final String localSoapFault;
	private static final String localInput;
	/**
	 * Indexes 0, 5 and 7 are bundle keys passed to Messages.getBundleText, indexes 1 to 4 are
	 * debug log texts, index 6 is compared against the nillable attribute, and index 8 separates
	 * the load error text from the parser message.
	 */
	private static final String[] errorMessages;
	private static final QName qnameDefinitions;
	private static final QName qnameTypes;
	private static final QName qnameMessage;
	private static final QName qnamePortType;
	private static final QName qnameBinding;
	private static final QName qnameService;
	private static final QName qnameImport;
	private static final QName qnamePart;
	private static final QName qnameOperation;
	private static final QName qnameInput;
	private static final QName qnameOutput;
	private static final QName qnameFault;
	private static final QName qnamePort;
	private static final QName qnameSchema1999;
	private static final QName qnameSchema2000;
	private static final QName qnameSchema2001;
	public static final QName qnameWsdlArrayType;
	private static final QName qnameSoapBinding;
	private static final QName qnameSoapBindingAlt;
	private static final QName qnameSoapOp;
	private static final QName qnameSoapOpAlt;
	private static final QName qnameSoapHeader;
	private static final QName qnameSoapHeaderAlt;
	private static final QName qnameSoapFault;
	private static final QName qnameSoapFaultAlt;
	public static final QName qnameSoapEncArray;
	public static final QName qnameSoapEncArrayType;
	/**
	 * Maps each schema location to the handler built for it, so that an import, include or
	 * redefine of a location already read is skipped; parseDocument clears it before each parse.
	 */
	private static Map<String, CodecHandler> loadedHandlers;
	/**
	 * Complex types waiting for resolveAll; created lazily by parseComplexType, then drained and
	 * cleared at the end of parseDocument.
	 */
	private LinkedList<Resolvable> deferredCallbacks;
	// Locations of the documents already read, so that documents importing each other are read once
	private final Set<String> readLocations = new HashSet<String>();

	static {
		localArrayType = "arrayType";
		localDefinitions = "definitions";
		attrTargetNamespace = "targetNamespace";
		localPortType = "portType";
		localBinding = "binding";
		attrNillable = "nillable";
		elemSimpleType = "simpleType";
		localElement = "element";
		localPart = "part";
		elemAttribute = "attribute";
		elemRedefine = "redefine";
		attrNameLocal = "name";
		attrSoapAction = "soapAction";
		unusedName = decodeChars(toCharArray(""));
		elemSchema = "schema";
		attrElementFormDefault = "elementFormDefault";
		attrBase = "base";
		nsSoapEncoding = "http://schemas.xmlsoap.org/soap/encoding/";
		elemExtension = "extension";
		localWsdlFault = "fault";
		attrType = "type";
		localAddress = "address";
		attrMaxOccurs = "maxOccurs";
		localTypes = "types";
		localService = "service";
		elemFault = decodeChars(toCharArray(""));
		elemAll = "all";
		localOperation = "operation";
		localHeader = "header";
		elemComplexType = "complexType";
		nsSoap12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
		elemRestriction = "restriction";
		attrParameterOrder = "parameterOrder";
		localMessage = "message";
		attrPrefix = decodeChars(toCharArray(""));
		attrMinOccurs = "minOccurs";
		elemComplexContent = "complexContent";
		attrBaseUrl = decodeChars(toCharArray(""));
		nsSoapBind = "http://schemas.xmlsoap.org/wsdl/soap/";
		localOutput = "output";
		attrSchemaLocation = "schemaLocation";
		elemInclude = "include";
		localPort = "port";
		attrNameSpace = decodeChars(toCharArray(""));
		unboundedMarker = "unbounded";
		attrStyle = "style";
		nsWsdl = "http://schemas.xmlsoap.org/wsdl/";
		localImport = "import";
		attrDefaultValue = decodeChars(toCharArray(""));
		localArray = "Array";
		elemSequence = "sequence";
		attrLocation = "location";
		localSoapFault = "fault";
		localInput = "input";
		String[] defaultErrorMessages = new String[9];
		defaultErrorMessages[0] = "#ERR_WSDL_VERSION_ANDROID";
		defaultErrorMessages[1] = "Service2 manquant";
		defaultErrorMessages[2] = "input en double";
		defaultErrorMessages[3] = "output en double";
		defaultErrorMessages[4] = "Création impossible";
		defaultErrorMessages[5] = "#ERR_WSDL_INVALIDE";
		defaultErrorMessages[6] = "true";
		defaultErrorMessages[7] = "#ERR_WSDL_CHARGEMENT";
		defaultErrorMessages[8] = "\n";
		errorMessages = defaultErrorMessages;
		// Qualified names of WSDL structure elements; a child is dispatched only when both its
		// namespace and its local name match one of these.
		qnameDefinitions = new QName(nsWsdl, localDefinitions);
		qnameTypes = new QName(nsWsdl, localTypes);
		qnameMessage = new QName(nsWsdl, localMessage);
		qnamePortType = new QName(nsWsdl, localPortType);
		qnameBinding = new QName(nsWsdl, localBinding);
		qnameService = new QName(nsWsdl, localService);
		qnameImport = new QName(nsWsdl, localImport);
		qnamePart = new QName(nsWsdl, localPart);
		qnameOperation = new QName(nsWsdl, localOperation);
		qnameInput = new QName(nsWsdl, localInput);
		qnameOutput = new QName(nsWsdl, localOutput);
		qnameFault = new QName(nsWsdl, localWsdlFault);
		qnamePort = new QName(nsWsdl, localPort);
		// A schema root is recognised in any of the three XML Schema namespaces, as checked by
		// isSchemaElement.
		qnameSchema1999 = new QName("http://www.w3.org/1999/XMLSchema", elemSchema);
		qnameSchema2000 = new QName("http://www.w3.org/2000/10/XMLSchema", elemSchema);
		qnameSchema2001 = new QName("http://www.w3.org/2001/XMLSchema", elemSchema);
		qnameWsdlArrayType = new QName(nsWsdl, localArrayType);
		// Each SOAP binding extension has one name in the SOAP 1.1 binding namespace and one in
		// the SOAP 1.2 namespace, so that the parsers accept either.
		qnameSoapBinding = new QName(nsSoapBind, localBinding);
		qnameSoapBindingAlt = new QName(nsSoap12, localBinding);
		qnameSoapOp = new QName(nsSoapBind, localOperation);
		qnameSoapOpAlt = new QName(nsSoap12, localOperation);
		qnameSoapHeader = new QName(nsSoapBind, localHeader);
		qnameSoapHeaderAlt = new QName(nsSoap12, localHeader);
		qnameSoapFault = new QName(nsSoapBind, localSoapFault);
		qnameSoapFaultAlt = new QName(nsSoap12, localSoapFault);
		qnameSoapEncArray = new QName(nsSoapEncoding, localArray);
		qnameSoapEncArrayType = new QName(nsSoapEncoding, localArrayType);
		loadedHandlers = new HashMap<String, CodecHandler>();
	}
	/**
	 * Follows a WSDL import. A missing or empty location attribute makes this a no-op, and so does
	 * a missing Service2 root, after the debug assertion fires. The location is resolved against
	 * the importing document's base before it is checked against readLocations. That way, two
	 * relative spellings of one file collapse to the same key, and mutually importing documents
	 * stop after one read.
	 */
	private final void parseImport(DocumentRegistry registry, Element element, String base) throws WsException {
		String location = DomUtils.getAttributeValue(attrLocation, null, element);
		if (location != null) {
			if (!location.equals("")) {
				Service2 service = registry.getRoot();
				DebugLog.assertNotNull(service, errorMessages[1]);
				if (service != null) {
					location = resolveLocation(base, location);
					// Set.add returns false for a location already recorded, including the root
					// location that parseDocument seeds.
					if (!readLocations.add(location)) {
						return;
					}
					Document document = parseXmlDocument(location);
					Element docElement = document.getDocumentElement();
					// An imported WSDL file is merged into the same Service2, and parseDefinitions
					// gives it its own DocumentRegistry. An imported bare schema gets a fresh
					// registry and type mapping. Any other root element is ignored.
					if (qnameDefinitions.equals(DomUtils.getQName(docElement))) {
						parseDefinitions(service, docElement, location);
					}
					else if (isSchemaElement(docElement)) {
						TypeMapping typeMapping = service.createSchema().createTypeMapping();
						parseSchema(typeMapping, docElement, location);
					}
				}
			}
		}
	}
	/**
	 * Builds a map from each attribute's qualified name to the QName that DomUtils.readQName
	 * produces for that attribute, passing the handler's target namespace and the attribute's
	 * namespace URI. The map is pre-sized to the attribute count, and null is returned only when
	 * getAttributes gives null.
	 */
	protected static final Map<QName, QName> getAttributeMap(Element element, CodecHandler handler) {
		NamedNodeMap namedNodeMap = element.getAttributes();
		if (namedNodeMap != null) {
			int attrCount = namedNodeMap.getLength();
			Map<QName, QName> map = new HashMap<QName, QName>(attrCount);
			Node attrNode;
			for (int i = 0; i < attrCount; i++) {
				attrNode = namedNodeMap.item(i);
				map.put(DomUtils.getQName(attrNode), DomUtils.readQName(element, attrNode.getLocalName(), handler.getNamespace(), attrNode.getNamespaceURI()));
			}
			return map;
		}
		return null;
	}
	/**
	 * Turns an XML Schema element declaration into a ValueType created by the handler; isRoot is
	 * true only for top-level declarations coming from parseSchema. Occurrence bounds default to 1
	 * when absent, and the string "unbounded" becomes -1. For example, minOccurs="0"
	 * maxOccurs="unbounded" gives 0 and -1. Conversions.parseInt handles any other text.
	 */
	private final ValueType parseElement(CodecHandler codecHandler, Element element, boolean isRoot) throws WsException {
		ValueType valueType = codecHandler.createDeclaration(DomUtils.getAttributeValue(attrNameLocal, null, element), isRoot);
		valueType.setTypeName(DomUtils.readQName(element, attrType, element.getNamespaceURI(), null));
		String nillableAttr = DomUtils.getAttributeValue(attrNillable, null, element);
		boolean nillable = false;
		if (nillableAttr != null) {
			// Only a value equal to "true", ignoring case, makes the declaration nillable, so
			// "TRUE" counts while "1" or a missing attribute leaves it false.
			nillable = nillableAttr.equalsIgnoreCase(errorMessages[6]);
		}
		valueType.setNillable(nillable);
		String minOccursAttr = DomUtils.getAttributeValue(attrMinOccurs, null, element);
		int minOccurs = 1;
		if (minOccursAttr != null) {
			minOccurs = minOccursAttr.equals(unboundedMarker) ? -1 : Conversions.parseInt(minOccursAttr);
		}
		valueType.setMinOccurs(minOccurs);
		String maxOccursAttr = DomUtils.getAttributeValue(attrMaxOccurs, null, element);
		int maxOccurs = 1;
		if (maxOccursAttr != null) {
			maxOccurs = maxOccursAttr.equals(unboundedMarker) ? -1 : Conversions.parseInt(maxOccursAttr);
		}
		valueType.setMaxOccurs(maxOccurs);
		// With no type attribute, the type must be declared inline. The first complexType or
		// simpleType child in the declaration's own namespace supplies it, and later siblings are
		// not looked at.
		if (valueType.getTypeName() == null) {
			String elementNs = element.getNamespaceURI();
			QName complexTypeQName = new QName(elementNs, elemComplexType);
			QName simpleTypeQName = new QName(elementNs, elemSimpleType);
			Element child = DomUtils.findFirstChild(element, Element.class);
			while (child != null) {
				QName qname = DomUtils.getQName(child);
				DecodeResult decodeResult = null;
				if (qname.equals(complexTypeQName)) {
					decodeResult = parseComplexType(codecHandler, child, true);
				}
				else if (qname.equals(simpleTypeQName)) {
					decodeResult = parseSimpleType(codecHandler, child, true);
				}
				if (decodeResult != null) {
					valueType.setType(decodeResult);
					break;
				}
				child = DomUtils.findNextSibling(child, Element.class);
			}
		}
		valueType.setAttributes(getAttributeMap(element, codecHandler));
		return valueType;
	}
	/**
	 * Instantiates a binding input or output through its no-arg constructor and names it from the
	 * name attribute. If reflection fails, it logs and returns null, and the caller stores that
	 * null. Each soap:header child (SOAP 1.1 or 1.2) carrying a message attribute is linked with
	 * setOwner to the matching PortType. If that message has not been parsed yet, a strict
	 * placeholder is created in the binding's registry.
	 */
	private final <T extends NamedElement> T createComponent(BindingOperation parent, Element element, Class<T> cls) throws WsException {
		String name = DomUtils.getAttributeValue(attrNameLocal, null, element);
		T result;
		try {
			result = cls.newInstance();
		}
		catch (Exception e) {
			DebugLog.logError(errorMessages[4], e);
			return null;
		}
		result.setName(name);
		QName childQName;
		QName messageRef;
		for (Element child = DomUtils.findFirstChild(element, Element.class); child != null; child = DomUtils.findNextSibling(child, Element.class)) {
			childQName = DomUtils.getQName(child);
			if (qnameSoapHeader.equals(childQName) || qnameSoapHeaderAlt.equals(childQName)) {
				messageRef = DomUtils.readQName(child, localMessage, null, null);
				if (messageRef != null) {
					DocumentRegistry registry = parent.getBinding().getSchema();
					Service2 service = registry.getRoot();
					PortType portType = service.findPortType(messageRef);
					if (portType == null) {
						portType = registry.createPortType(messageRef);
						portType.setStrict(true);
					}
					result.setOwner(portType);
				}
			}
		}
		return result;
	}
	private final void parseBindingOperation(Binding binding, Element element) throws WsException {
		String operationName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		BindingOperation bindingOperation = binding.createOperation(operationName);
		Header input = null;
		Fault output = null;
		SoapResponse response = null;
		LinkedList<Param> faults = null;
		QName qname;
		for (Element child = DomUtils.findFirstChild(element, Element.class); child != null; child = DomUtils.findNextSibling(child, Element.class)) {
			qname = DomUtils.getQName(child);
			if (qnameInput.equals(qname)) {
				DebugLog.assertNull(input, errorMessages[2]);
				input = createComponent(bindingOperation, child, Header.class);
			}
			else if (qnameOutput.equals(qname)) {
				DebugLog.assertNull(output, errorMessages[3]);
				output = createComponent(bindingOperation, child, Fault.class);
			}
			else if (qnameFault.equals(qname)) {
				if (faults == null) {
					faults = new LinkedList<Param>();
				}
				faults.add(createComponent(bindingOperation, child, Param.class));
			}
			else if (qnameSoapOp.equals(qname) || qnameSoapOpAlt.equals(qname)) {
				bindingOperation.setAction(DomUtils.getAttributeValue(attrSoapAction, null, child));
				bindingOperation.setStyleName(DomUtils.getAttributeValue(attrStyle, null, child));
			}
		}
		bindingOperation.setInput(input);
		bindingOperation.setOutput(output);
		// An empty fault list is never passed on; setFaults is called only when at least one fault
		// was seen.
		if ((faults != null) && (faults.size() > 0)) {
			bindingOperation.setFaults(faults);
		}
		PortRegistry portRegistry = binding.getPortRegistry();
		if (portRegistry != null) {
			SoapOperation soapOperation = portRegistry.findOperation(operationName, input, output);
			// Retry the lookup ignoring an input or output that has an empty name
			if (soapOperation == null) {
				// Traced cases: both input and output present with empty names leads to a lookup
				// with neither. Only the input empty leads to a lookup with output only, and only
				// the output empty leads to a lookup with input only. Otherwise, no retry is made
				// and soapOperation stays null.
				if ((input == null) || !input.getName().equals("") || (output == null) || !output.getName().equals("")) {
					if ((input == null) || !input.getName().equals("")) {
						if ((output == null) || !output.getName().equals("")) {
							soapOperation = null;
						}
						else {
							soapOperation = portRegistry.findOperation(operationName, input, null);
						}
					}
					else {
						soapOperation = portRegistry.findOperation(operationName, null, output);
					}
				}
				else {
					soapOperation = portRegistry.findOperation(operationName, null, null);
				}
			}
			// No matching port-type operation was found. A new one is created whose request and
			// response names copy the binding input and output names, and the whole port registry
			// is flagged strict.
			if (soapOperation == null) {
				soapOperation = portRegistry.createOperation(operationName);
				SoapRequest request = null;
				if (input != null) {
					request = new SoapRequest(input.getName());
				}
				if (output != null) {
					response = new SoapResponse(output.getName());
				}
				soapOperation.setRequest(request);
				soapOperation.setResponse(response);
				portRegistry.setStrict(true);
			}
			bindingOperation.setSoapOperation(soapOperation);
		}
	}
	/**
	 * Creates a complex type through the handler; inline is true when it sits inside an element
	 * declaration. complexContent children become a derivation model, and sequence or all children
	 * are flattened into the type's declarations. The type is queued for resolveAll, because names
	 * it refers to may be defined later or in other files.
	 */
	private final WsSchema parseComplexType(CodecHandler codecHandler, Element element, boolean inline) throws WsException {
		WsSchema schema = codecHandler.createComplexType(DomUtils.getAttributeValue(attrNameLocal, null, element), inline);
		String elementNamespace = element.getNamespaceURI();
		QName complexContentQName = new QName(elementNamespace, elemComplexContent);
		QName sequenceQName = new QName(elementNamespace, elemSequence);
		QName allQName = new QName(elementNamespace, elemAll);
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qname.equals(complexContentQName)) {
				parseComplexContent(schema, child);
			}
			else if (qname.equals(sequenceQName) || qname.equals(allQName)) {
				parseSequence(codecHandler, schema, child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
		if (deferredCallbacks == null) {
			deferredCallbacks = new LinkedList<Resolvable>();
		}
		deferredCallbacks.add(schema);
		return schema;
	}
	/**
	 * Entry point. On Android below the FROYO level, an error is raised through WDErreurManager
	 * before parsing. It clears the static schema handler map and records the root location in
	 * readLocations in the same URL string form that resolveLocation produces, so an import
	 * pointing back to the root is skipped. Once parseDefinitions returns, every queued complex
	 * type is resolved, and the queue is cleared for the next call.
	 */
	public final Service2 parseDocument(String location) throws WsException {
		if ((PlatformUtils.getPlatform() == Platform.ANDROID) && !(PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.FROYO))) {
			WDErreurManager.raiseError(Messages.getBundleText(errorMessages[0]));
		}
		Service2 service = new Service2();
		loadedHandlers.clear();
		service.setLocation(location);
		URL url = FileUtils.toUrl(location, null);
		readLocations.add((url != null) ? url.toString() : location);
		parseDefinitions(service, parseXmlDocument(location).getDocumentElement(), location);
		// Schemas collected during the parse are completed once the whole document is read
		if (deferredCallbacks != null) {
			for (Resolvable callback : deferredCallbacks) {
				callback.resolveAll();
			}
			deferredCallbacks.clear();
		}
		return service;
	}
	/**
	 * Creates the type's derivation model and fills its extension or restriction part from the
	 * matching child. The schema's registry serves as the codec handler for declarations found
	 * inside the derivation.
	 */
	private final SchemaModel parseComplexContent(WsSchema schema, Element element) throws WsException {
		SchemaModel model = schema.createModel();
		String elementNamespace = element.getNamespaceURI();
		QName extensionQName = new QName(elementNamespace, elemExtension);
		QName restrictionQName = new QName(elementNamespace, elemRestriction);
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qname.equals(extensionQName)) {
				parseDerivation(schema.getRegistry(), model.getExtension(), child);
			}
			else if (qname.equals(restrictionQName)) {
				parseDerivation(schema.getRegistry(), model.getRestriction(), child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
		return model;
	}
	/**
	 * Throws WsException when the root is not wsdl:definitions, which happens for example when a
	 * schema file is passed as the root. Each call adds a new DocumentRegistry under the service,
	 * keyed to this file's targetNamespace. Children are handled strictly in document order, which
	 * is why forward references rely on placeholders. Unrecognised children are skipped.
	 */
	private final void parseDefinitions(Service2 service, Element element, String location) throws WsException {
		if (!qnameDefinitions.equals(DomUtils.getQName(element))) {
			throw new WsException(Messages.getBundleText(errorMessages[5]));
		}
		DocumentRegistry registry = service.createSchema();
		registry.setNamespace(DomUtils.getAttributeValue(attrTargetNamespace, null, element));
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qnameTypes.equals(qname)) {
				parseTypes(registry, child, location);
			}
			else if (qnameMessage.equals(qname)) {
				parseMessage(registry, child);
			}
			else if (qnamePortType.equals(qname)) {
				parsePortType(registry, child);
			}
			else if (qnameBinding.equals(qname)) {
				parseBinding(registry, child);
			}
			else if (qnameService.equals(qname)) {
				parseService(registry, child);
			}
			else if (qnameImport.equals(qname)) {
				parseImport(registry, child, location);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * Parses an abstract portType operation. The exchange pattern is derived from the order of
	 * input and output: input alone gives ONE_WAY, input then output gives REQUEST_RESPONSE,
	 * output alone gives NOTIFICATION, and output then input gives SOLICIT_RESPONSE. A fault adds
	 * to the list without changing the pattern.
	 */
	private final void parsePortTypeOperation(PortRegistry portRegistry, Element element) throws WsException {
		ExchangePattern pattern = ExchangePattern.NONE;
		SoapRequest request = null;
		SoapResponse response = null;
		LinkedList<XmlNode> faults = null;
		Element child = DomUtils.findFirstChild(element, Element.class);
		QName qname;
		while (child != null) {
			qname = DomUtils.getQName(child);
			if (qnameInput.equals(qname)) {
				DebugLog.assertNull(request, errorMessages[2]);
				request = createTypedComponent(portRegistry.getSchema(), child, SoapRequest.class);
				if (pattern == ExchangePattern.NOTIFICATION) {
					pattern = ExchangePattern.SOLICIT_RESPONSE;
				}
				else {
					pattern = ExchangePattern.ONE_WAY;
				}
			}
			else if (qnameOutput.equals(qname)) {
				DebugLog.assertNull(response, errorMessages[3]);
				response = createTypedComponent(portRegistry.getSchema(), child, SoapResponse.class);
				if (pattern == ExchangePattern.ONE_WAY) {
					pattern = ExchangePattern.REQUEST_RESPONSE;
				}
				else {
					pattern = ExchangePattern.NOTIFICATION;
				}
			}
			else if (qnameFault.equals(qname)) {
				if (faults == null) {
					faults = new LinkedList<XmlNode>();
				}
				faults.add(createTypedComponent(portRegistry.getSchema(), child, XmlNode.class));
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
		SoapOperation soapOperation;
		String operationName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		// An operation already registered under this name with the same request and response is
		// reused and has setSecured(false) called on it. Without a name attribute, an operation
		// named "" is always created.
		if (operationName != null) {
			soapOperation = portRegistry.findOperation(operationName, request, response);
			if (soapOperation == null) {
				soapOperation = portRegistry.createOperation(operationName);
			}
			else {
				soapOperation.setSecured(false);
			}
		}
		else {
			soapOperation = portRegistry.createOperation("");
		}
		soapOperation.setExchangePattern(pattern);
		soapOperation.setParameterOrder(DomUtils.getAttributeValue(attrParameterOrder, null, element));
		soapOperation.setRequest(request);
		soapOperation.setResponse(response);
		if ((faults != null) && (faults.size() > 0)) {
			soapOperation.setFaults(faults);
		}
	}
	/**
	 * Registers or completes a named Binding. If a port element referenced it earlier, the
	 * placeholder is found and setStrict(false) is called on it. The type attribute links the
	 * binding to its port type, creating a strict placeholder PortRegistry when that port type has
	 * not been read yet. Operations and the SOAP binding element are then read from the children.
	 */
	private final void parseBinding(DocumentRegistry registry, Element element) throws WsException {
		String bindingName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		Binding binding;
		if (bindingName != null) {
			Service2 service = registry.getRoot();
			binding = service.findBinding(bindingName);
			if (binding == null) {
				binding = registry.createNamedBinding(bindingName);
			}
			else {
				binding.setStrict(false);
			}
		}
		else {
			binding = registry.createNamedBinding("");
		}
		QName portTypeRef = DomUtils.readQName(element, attrType, null, null);
		if (portTypeRef != null) {
			PortRegistry portRegistry = registry.getRoot().findPortRegistry(portTypeRef);
			if (portRegistry == null) {
				portRegistry = registry.createPortRegistry(portTypeRef);
				portRegistry.setStrict(true);
			}
			binding.setPortRegistry(portRegistry);
		}
		QName childName;
		SoapVersion soapVersion;
		for (Element child = DomUtils.findFirstChild(element, Element.class); child != null; child = DomUtils.findNextSibling(child, Element.class)) {
			childName = DomUtils.getQName(child);
			if (qnameOperation.equals(childName)) {
				parseBindingOperation(binding, child);
			}
			else if (qnameSoapBindingAlt.equals(childName) || qnameSoapBinding.equals(childName)) {
				// The SOAP version comes from the namespace of the binding extension. The SOAP 1.2
				// namespace, compared without case, gives VERSION_12, and the SOAP 1.1 one gives
				// VERSION_11.
				soapVersion = childName.getNamespace().equalsIgnoreCase(nsSoap12) ? SoapVersion.VERSION_12 : SoapVersion.VERSION_11;
				binding.setSoapVersion(soapVersion);
				binding.setStyleName(DomUtils.getAttributeValue(attrStyle, null, child));
			}
		}
	}
	/**
	 * The port-type counterpart of createComponent. It instantiates the request, response or fault
	 * reflectively, returns null if that fails, and takes the message reference from the element's
	 * own message attribute. An unknown message gets a strict placeholder PortType in the given
	 * registry.
	 */
	private final <T extends Endpoint> T createTypedComponent(DocumentRegistry registry, Element element, Class<T> cls) throws WsException {
		String name = DomUtils.getAttributeValue(attrNameLocal, null, element);
		T result = null;
		try {
			result = cls.newInstance();
		}
		catch (Exception e) {
			DebugLog.logError(errorMessages[4], e);
			return null;
		}
		result.setName(name);
		QName messageRef = DomUtils.readQName(element, localMessage, null, null);
		if (messageRef != null) {
			Service2 service = registry.getRoot();
			PortType portType = service.findPortType(messageRef);
			if (portType == null) {
				portType = registry.createPortType(messageRef);
				portType.setStrict(true);
			}
			result.setPortType(portType);
		}
		return result;
	}
	/**
	 * Turns a service port into a Part of the service's MessageGroup and links it to its Binding,
	 * creating a strict placeholder if the binding comes later. Any child whose local name is
	 * address, in whatever namespace, sets the endpoint location. With several such children,
	 * setLocation is called once for each.
	 */
	private final void parsePort(MessageGroup parent, Element element) throws WsException {
		String portName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		Part part = parent.createPart(portName);
		QName bindingRef = DomUtils.readQName(element, localBinding, null, null);
		if (bindingRef != null) {
			Service2 service = parent.getRoot();
			Binding binding = service.findBinding(bindingRef);
			if (binding == null) {
				DocumentRegistry registry = parent.getSchema();
				binding = registry.createBinding(bindingRef);
				binding.setStrict(true);
			}
			part.setBinding(binding);
		}
		String location;
		for (Element child = DomUtils.findFirstChild(element, Element.class); child != null; child = DomUtils.findNextSibling(child, Element.class)) {
			if (child.getLocalName().equals(localAddress)) {
				location = DomUtils.getAttributeValue(attrLocation, null, child);
				part.setLocation(location);
			}
		}
	}
	/**
	 * Adds one named entry to a message's PortType and records the type or element it refers to.
	 * The type attribute takes precedence over element, and a part with neither is rejected with
	 * WsException.
	 */
	private final void parsePart(PortType portType, Element element) throws WsException {
		String partName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		Operation operation = portType.createOperation(partName);
		QName typeQName = DomUtils.readQName(element, attrType, null, null);
		if (typeQName == null) {
			typeQName = DomUtils.readQName(element, localElement, null, null);
			if (typeQName == null) {
				throw new WsException(Messages.getBundleText(errorMessages[5]));
			}
		}
		operation.setXml(typeQName);
	}
	/**
	 * Each wsdl:service becomes a MessageGroup in the current registry. Only port children are
	 * read; everything else is skipped.
	 */
	private final void parseService(DocumentRegistry registry, Element element) throws WsException {
		String serviceName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		MessageGroup messageGroup = registry.createMessageGroup(serviceName);
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qnamePort.equals(qname)) {
				parsePort(messageGroup, child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * A types section gets one TypeMapping, and every schema child is parsed into it, using the
	 * WSDL file's location as the base for relative schemaLocation values.
	 */
	private final void parseTypes(DocumentRegistry registry, Element element, String location) throws WsException {
		TypeMapping typeMapping = registry.createTypeMapping();
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			if (isSchemaElement(child)) {
				parseSchema(typeMapping, child, location);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * Registers or completes a message as a PortType. If an earlier input, output or header
	 * reference created a placeholder, it is found here by name and marked not strict. A missing
	 * name attribute yields a PortType named "". Each part child then adds an entry.
	 */
	private final void parseMessage(DocumentRegistry registry, Element element) throws WsException {
		String messageName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		PortType portType;
		if (messageName != null) {
			Service2 service = registry.getRoot();
			portType = service.findPortType(messageName);
			if (portType == null) {
				portType = registry.createNamedPortType(messageName);
			}
			else {
				portType.setStrict(false);
			}
		}
		else {
			portType = registry.createNamedPortType("");
		}
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qnamePart.equals(qname)) {
				parsePart(portType, child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * Registers or completes a portType as a PortRegistry. A placeholder created by an earlier
	 * binding is reused with setStrict(false). The operations are then read in document order.
	 */
	private final void parsePortType(DocumentRegistry registry, Element element) throws WsException {
		String portTypeName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		PortRegistry portRegistry;
		if (portTypeName != null) {
			Service2 service = registry.getRoot();
			portRegistry = service.findPortRegistry(portTypeName);
			if (portRegistry == null) {
				portRegistry = registry.createNamedPortRegistry(portTypeName);
			}
			else {
				portRegistry.setStrict(false);
			}
		}
		else {
			portRegistry = registry.createNamedPortRegistry("");
		}
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qnameOperation.equals(qname)) {
				parsePortTypeOperation(portRegistry, child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	// A relative location is taken against the location of the document that names it
	private static final String resolveLocation(String base, String location) {
		// When the location cannot be turned into a URL, the raw string is returned unchanged, and
		// it also serves as the readLocations or loadedHandlers key.
		URL url = FileUtils.toUrl(location, FileUtils.toUrl(base, null));
		return (url != null) ? url.toString() : location;
	}
	/**
	 * Parses the file at the given path or URL into a DOM Document. A parse failure is rethrown as
	 * WsException whose message is the loading error text, a newline and the parser's message,
	 * keeping the parser's detail.
	 */
	private static final Document parseXmlDocument(String path) throws WsException {
		Document result = null;
		try {
			result = DomUtils.parseResource(DomUtils.getBuilder(), path);
		}
		catch (XmlException e) {
			throw new WsException(new StringBuilder(Messages.getBundleText(errorMessages[7])).append(errorMessages[8]).append(e.getMessage()).toString(), e.getDetail());
		}
		return result;
	}
	/**
	 * Creates a named or inline simple type and stores its type attribute as the value, with the
	 * element's namespace passed to readQName.
	 */
	private final SimpleType parseSimpleType(CodecHandler handler, Element element, boolean inline) throws WsException {
		String typeName = DomUtils.getAttributeValue(attrNameLocal, null, element);
		SimpleType node = handler.createSimpleType(typeName, inline);
		node.setValue(DomUtils.readQName(element, attrType, element.getNamespaceURI(), null));
		return node;
	}
	/**
	 * Fills an extension or restriction: the base attribute becomes its QName, attribute children
	 * become attribute entries, and sequence children are flattened into its declarations.
	 */
	private final void parseDerivation(CodecHandler codecHandler, SchemaElement derivation, Element element) throws WsException {
		derivation.setQName(DomUtils.readQName(element, attrBase, null, null));
		String ns = element.getNamespaceURI();
		QName attributeQName = new QName(ns, elemAttribute);
		QName sequenceQName = new QName(ns, elemSequence);
		Element child = DomUtils.findFirstChild(element, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qname.equals(attributeQName)) {
				parseAttribute(codecHandler, derivation, child);
			}
			else if (qname.equals(sequenceQName)) {
				parseSequence(codecHandler, derivation, child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * Parses one schema root into a new CodecHandler keyed by location. The handler is put in
	 * loadedHandlers before the children are walked, so a schema that imports, includes or
	 * redefines itself, directly or in a cycle, is not read again. Only top-level complexType,
	 * simpleType and element children are turned into model entries.
	 */
	private final void parseSchema(TypeMapping mapping, Element rootElement, String location) throws WsException {
		CodecHandler handler = mapping.addHandler(location);
		handler.setNamespace(DomUtils.getAttributeValue(attrTargetNamespace, null, rootElement));
		handler.setElementFormDefault(DomUtils.getAttributeValue(attrElementFormDefault, null, rootElement));
		loadedHandlers.put(location, handler);
		String elementNs = rootElement.getNamespaceURI();
		QName importQName = new QName(elementNs, localImport);
		QName includeQName = new QName(elementNs, elemInclude);
		QName redefineQName = new QName(elementNs, elemRedefine);
		QName complexTypeQName = new QName(elementNs, elemComplexType);
		QName simpleTypeQName = new QName(elementNs, elemSimpleType);
		QName elementQName = new QName(elementNs, localElement);
		Element child = DomUtils.findFirstChild(rootElement, Element.class);
		QName childQName;
		while (child != null) {
			childQName = DomUtils.getQName(child);
			if (!childQName.equals(importQName) && !childQName.equals(includeQName) && !childQName.equals(redefineQName)) {
				if (childQName.equals(complexTypeQName)) {
					parseComplexType(handler, child, false);
				}
				else if (childQName.equals(simpleTypeQName)) {
					parseSimpleType(handler, child, false);
				}
				else if (childQName.equals(elementQName)) {
					parseElement(handler, child, true);
				}
			}
			else {
				// A referenced schema without a schemaLocation is not loaded. Otherwise the
				// reference is resolved against this schema's location, and, if unseen, read into
				// a fresh registry and type mapping under the same Service2 root. A referenced
				// file whose root is not a schema is read but ignored.
				String schemaLocation = DomUtils.getAttributeValue(attrSchemaLocation, null, child);
				if (schemaLocation != null) {
					schemaLocation = resolveLocation(location, schemaLocation);
					Object handlerObj = loadedHandlers.get(schemaLocation);
					if (handlerObj == null) {
						Document refDoc = parseXmlDocument(schemaLocation);
						if (isSchemaElement(refDoc.getDocumentElement())) {
							TypeMapping typeMapping = mapping.getRoot().createSchema().createTypeMapping();
							parseSchema(typeMapping, refDoc.getDocumentElement(), schemaLocation);
						}
					}
				}
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * Adds every element declaration under the given compositor to the container, recursing into
	 * nested sequence or all groups. For example, sequence(a, all(b, c), d) yields the
	 * declarations a, b, c and d in that order.
	 */
	private final void parseSequence(CodecHandler handler, WsdlComponent container, Element root) throws WsException {
		String ns = root.getNamespaceURI();
		QName elementQName = new QName(ns, localElement);
		QName sequenceQName = new QName(ns, elemSequence);
		QName allQName = new QName(ns, elemAll);
		Element child = DomUtils.findFirstChild(root, Element.class);
		while (child != null) {
			QName qname = DomUtils.getQName(child);
			if (qname.equals(elementQName)) {
				container.addDeclaration(parseElement(handler, child, false));
			}
			else if (qname.equals(sequenceQName) || qname.equals(allQName)) {
				parseSequence(handler, container, child);
			}
			child = DomUtils.findNextSibling(child, Element.class);
		}
	}
	/**
	 * The attribute element's own attributes, mapped by getAttributeMap, become the entries of a
	 * new attribute on the derivation.
	 */
	private final void parseAttribute(CodecHandler handler, SchemaElement derivation, Element element) throws WsException {
		derivation.createAttribute().setEntries(getAttributeMap(element, handler));
	}
	// Strings shorter than two characters carry an extra XOR on their first character
	private static char[] toCharArray(String s) {
		char[] arr = s.toCharArray();
		// Only a string of exactly one character has this extra step; other lengths come back as
		// their plain characters.
		if (arr.length == 1) {
			arr[0] ^= 'm';
		}
		return arr;
	}
	// Reverses the rotating XOR applied to the string constants
	private static String decodeChars(char[] arr) {
		int length = arr.length;
		// The mask cycles every five positions by index, so index 7 uses 7 % 5 = 2 and the mask
		// 48. Arrays of length 0 come out unchanged.
		for (int i = 0; length > i; i++) {
			int mask;
			switch (i % 5) {
				case 0 :
					mask = 11;
					break;
				case 1 :
					mask = 2;
					break;
				case 2 :
					mask = 48;
					break;
				case 3 :
					mask = 82;
					break;
				default :
					mask = 109;
			}
			arr[i] ^= mask;
		}
		return new String(arr).intern();
	}
	/**
	 * True only for a schema root in one of the three XML Schema namespaces; schema elements in
	 * any other namespace are treated as unknown.
	 */
	private final boolean isSchemaElement(Node element) {
		QName qname = DomUtils.getQName(element);
		return qname.equals(qnameSchema1999) || qname.equals(qnameSchema2000) || qname.equals(qnameSchema2001);
	}
}
