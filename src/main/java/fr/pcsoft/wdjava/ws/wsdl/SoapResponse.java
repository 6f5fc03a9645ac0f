package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Response message of an operation.
 */
public class SoapResponse extends Endpoint implements Named {

    /**
     * Creates an SoapResponse object.
     */
    public SoapResponse() {
        this("");//NOI18N
    }

    /**
     * Creates an SoapResponse object.
     *
     * @param name nom du SoapResponse.
     */
    public SoapResponse(String name) {
        super(name);
    }
}
