/*
 * Describes one web-service operation: its request and response endpoints, faults, exchange
 * pattern and the port registry that attaches it to the service root. `getTable` and
 * `getReturnType` lazily turn the request's and response's port-type operations into parameter
 * names and decoded types. Primitive XML types go through `ValueCodec`; others are looked up in
 * the root, so `setPortRegistry` must be called before these getters meet a non-primitive type.
 * The default input and output names are built from the base name and the exchange pattern.
 * `release` drops the registry link and releases the request, response and faults it owns.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;
import fr.pcsoft.wdjava.ws.soap.model.NullValue;
import fr.pcsoft.wdjava.ws.soap.model.ValueCodec;
import fr.pcsoft.wdjava.ws.soap.model.ValueType;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Operation of a web service.
 */
public class SoapOperation implements Container {

    /**
     * Assertion message used when a non-primitive XML type is not found in the root.
     */
    private static final String defaultName = "type introuvable";

    private static final String suffixSolicit = "Solicit";

    private static final String suffixResponse = "Response";

    private static final String suffixRequest = "Request";

    private SoapRequest request;

    private SoapResponse response;

    private LinkedList<XmlNode> faults;

    private String baseName;

    private String parameterOrder;

    /**
     * With `NONE`, the default input and output names carry no suffix.
     */
    private ExchangePattern exchangePattern = ExchangePattern.NONE;

    private PortRegistry portRegistry;

    private boolean secured;


    /**
     * Table des noms et types des paramètres de la requête.
     */
    private ValueTable table;

    /**
     * Type de la valeur de retour.
     */
    private Object returnType;

    /**
     * Shared zero-size table returned whenever the request yields no operations; its arrays stay
     * null, so `size()` is 0.
     */
    private static final ValueTable emptyTable = new ValueTable(0);

    private static String decode(char[] v) {
        int i = 0;
        int nb = v.length;
        while (nb > i) {
            switch (i % 5) {
                case 0:
                    v[i] ^= 66;
                    break;
                case 1:
                    v[i] ^= 45;
                    break;
                case 2:
                    v[i] ^= 104;
                    break;
                case 3:
                    v[i] ^= 4;
                    break;
                case 4:
                    v[i] ^= 37;
                    break;
            }
            i++;
        }
        return new String(v).intern();
    }

    private static char[] toChars(String v) {
        char[] s = v.toCharArray();
        if (s.length == 1) {
            s[0] ^= 0x25;
        }
        return s;
    }

    /**
     * Gestion des valeurs de la requête.
     *
     * @return Table contenant des paires (nom,type).
     */
    public final ValueTable getTable() {
        // The table is computed once and then kept, even when empty, so later changes to the
        // request are not reflected.
        if (table == null) {
            SoapRequest request = getRequest();
            if (request != null) {
                PortType portType = request.getPortType();
                if (portType != null) {
                    int nbOperation = portType.getOperationCount();
                    // A port type with zero operations falls through to the shared empty table
                    // rather than allocating a zero-length one.
                    if (nbOperation > 0) {
                        table = new ValueTable(nbOperation);
                        Iterator<Operation> elements = portType.getOperations();
                        int i = 0;
                        Operation elt;
                        ElementType2 val;
                        while (elements.hasNext()) {
                            elt = elements.next();
                            QName def = elt.getXml();
                            // A primitive XML type is mapped by its local part alone and named
                            // after the operation.
                            if (ValueCodec.isPrimitive(def)) {
                                table.names[i] = elt.getName();
                                table.values[i++] = ValueCodec.getPrimitiveType(def.getLocalPart());
                            } else {
                                // A non-primitive type is resolved through the root; an unknown
                                // one is skipped and `i` is not advanced.
                                val = getRoot().findElementType(def);
                                DebugLog.assertNotNull(val, defaultName);
                                if (val == null) {
                                    continue;
                                }
                                // A `ValueType` supplies its own name; any other element type
                                // takes the operation's name.
                                table.names[i] = (val instanceof ValueType) ? val.getName() :
                                        elt.getName();
                                table.values[i++] = val.resolve();
                            }
                        }
                        return table;
                    }
                }
            }
            table = emptyTable;
        }
        return table;
    }

    /**
     * Gestion de la valeur de la réponse.
     *
     * @return Type de la valeur de retour.
     */
    public final Object getReturnType() {
        // Only the first operation of the response's port type defines the return type.
        if (returnType == null) {
            SoapResponse response = getResponse();
            if (response != null) {
                PortType portType = response.getPortType();
                if (portType != null) {
                    Operation elt = portType.getOperation(0);
                    if (elt != null) {
                        QName def = elt.getXml();
                        if (ValueCodec.isPrimitive(def)) {
                            // A primitive type is decoded directly, in the same way as the request
                            // parameters.
                            returnType = ValueCodec.getPrimitiveType(def.getLocalPart());
                        } else {
                            // When the lookup fails, `returnType` stays null and the lookup is
                            // repeated on the next call.
                            returnType = getRoot().findElementType(def);
                            DebugLog.assertNotNull(returnType, defaultName);
                        }
                        return returnType;
                    }
                }
            }
            // `NullValue.INSTANCE` marks "no return value" as non-null, so a missing response or
            // operation is not searched for again.
            returnType = NullValue.INSTANCE;
        }
        return returnType;
    }

    /**
     * Creates an Operation object.
     *
     * @param name name of the Operation.
     */
    public SoapOperation(String name) {
        // A null name becomes the empty string, so suffixed names are, for example, "Request"
        // rather than "nullRequest".
        baseName = (name == null) ? "" : name;//NOI18N
    }

    /**
     * Example with a base name of "getQuote": `REQUEST_RESPONSE` gives "getQuoteRequest",
     * `SOLICIT_RESPONSE` gives "getQuoteSolicit", and every other pattern gives "getQuote".
     */
    final String getDefaultInputName() {
        switch (exchangePattern) {
            case SOLICIT_RESPONSE:
                return baseName + suffixSolicit;
            case REQUEST_RESPONSE:
                return baseName + suffixRequest;
            default:
                return baseName;
        }
    }

    /**
     * Returns the container of this Operation.
     *
     * @return the container.
     */
    public final PortRegistry getPortRegistry() {
        return portRegistry;
    }

    @Override
    public void release() {
        // Définition de base
        portRegistry = null;
        baseName = null;
        // Détails
        if (request != null) {
            request.release();
            request = null;
        }
        if (response != null) {
            response.release();
            response = null;
        }
        //faults
        if (faults != null) {
            for (XmlNode elt : faults) {
                elt.release();
            }
            faults.clear();
            faults = null;
        }
    }

    final void setRequest(SoapRequest request) {
        this.request = request;
    }

    final void setExchangePattern(ExchangePattern exchangePattern) {
        this.exchangePattern = exchangePattern;
    }

    /**
     * Returns a description of the message which initiates the exchange.
     *
     * @return the Request object.
     */
    public final SoapRequest getRequest() {
        return request;
    }

    /**
     * Both two-way patterns share the "Response" suffix, so "getQuote" becomes "getQuoteResponse".
     */
    final String getDefaultOutputName() {
        switch (exchangePattern) {
            case SOLICIT_RESPONSE:
            case REQUEST_RESPONSE:
                return baseName + suffixResponse;
            default:
                return baseName;
        }
    }

    /**
     * Returns a description of the response message.
     *
     * @return the Response object.
     */
    public final SoapResponse getResponse() {
        return response;
    }

    @Override
    public Service2 getRoot() {
        // Returns null until a port registry is attached; `getTable` and `getReturnType` depend on
        // this root.
        return (portRegistry != null) ? portRegistry.getRoot() : null;
    }

    /**
     * Secured flag of the operation.
     *
     * @return true if the operation must be secured, false otherwise.
     */
    public final boolean isSecured() {
        return secured;
    }

    final void setParameterOrder(String parameterOrder) {
        this.parameterOrder = parameterOrder;
    }

    final void setResponse(SoapResponse response) {
        this.response = response;
    }

    final void setPortRegistry(PortRegistry portRegistry) {
        this.portRegistry = portRegistry;
    }

    public final String getBaseName() {
        return baseName;
    }

    /**
     * Sets the faults exchanged by this Operation.
     *
     * @param faults faults.
     */
    final void setFaults(Collection<XmlNode> faults) {
        // The faults are copied into a new list, so later changes to the caller's collection do
        // not affect this operation.
        this.faults = new LinkedList<>(faults);
    }

    public final ExchangePattern getExchangePattern() {
        return exchangePattern;
    }

    final void setSecured(boolean secured) {
        this.secured = secured;
    }
}
