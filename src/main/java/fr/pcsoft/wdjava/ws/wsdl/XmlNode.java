package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Header element of an operation.
 */
public class XmlNode extends Endpoint {

    /**
     * Creates an XmlNode object.
     * @param name name of the XmlNode.
     */
    public XmlNode(String name) {
        super(name);
    }

    /**
     * Creates an XmlNode object.
     */
    public XmlNode() {
        this("");//NOI18N
    }

}
