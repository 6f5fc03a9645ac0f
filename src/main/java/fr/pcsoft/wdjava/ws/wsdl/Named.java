package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Elément nommé.
 */
public interface Named {

	/**
     * Nom de l'élément.
     *  
     * @return nom de l'élément. 
     */
    public String getName();
}
