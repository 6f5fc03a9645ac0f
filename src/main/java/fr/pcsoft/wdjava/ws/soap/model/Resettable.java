package fr.pcsoft.wdjava.ws.soap.model;

/**
 * Elément du modèle XSD dont les références sont libérées.
 */
public interface Resettable {

    void reset();
}
