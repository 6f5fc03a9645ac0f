package fr.pcsoft.wdjava.ws.soap;

/**
 * Version du protocole SOAP d'une liaison (soap:binding ou soap12:binding).
 */
public enum SoapVersion {
    VERSION_11,
    VERSION_12
}
