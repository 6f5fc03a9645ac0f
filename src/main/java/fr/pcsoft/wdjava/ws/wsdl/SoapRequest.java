package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Requete du SOAP.
 * In the case of an Operation, a Request defines the initial message exchanged in this Operation.
 */
public class SoapRequest extends Endpoint implements Labelled {

    /**
     * Creates an SoapRequest object.
     *
     * @param name name of the SoapRequest.
     */
    public SoapRequest(String name) {
        super(name);
    }

    /**
     * Creates an SoapRequest object.
     */
    public SoapRequest() {
        this("");//NOI18N
    }
}
