package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Nommé.
 */
public interface Labelled {

    /**
     * Nom.
     * 
     * @return nom de l'éléement.
     */
     String getName();
}
