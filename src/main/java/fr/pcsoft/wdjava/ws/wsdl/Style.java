package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Style d'une liaison ou d'une opération SOAP (attribut style).
 */
public enum Style {
    RPC,
    DOCUMENT
}
