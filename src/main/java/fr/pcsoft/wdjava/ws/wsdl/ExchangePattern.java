package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Mode d'échange d'une opération d'un portType, d'après l'ordre de ses messages input et output.
 */
public enum ExchangePattern {
    NONE,
    ONE_WAY,
    REQUEST_RESPONSE,
    SOLICIT_RESPONSE,
    NOTIFICATION
}
