package fr.pcsoft.wdjava.ws.soap.model;

/**
 * Sortes de valeurs simples XSD (voir SoapValue.forKind).
 */
public enum WsDataType {
    BOOLEAN,
    BASE64,
    HEXBINARY,
    STRING,
    INTEGER,
    DOUBLE,
    DECIMAL,
    DATETIME,
    DATE,
    TIME,
    DURATION,
    ANY
}
