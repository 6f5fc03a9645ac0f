package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Conteneur d'éléments.
 */
public interface Container {

    /**
     * Nœud principal de l'arbre.
     * 
     * @return le nœud principal.
     */
    public Service2 getRoot();

    /**
     * Libération des ressources.
     */
    public void release();

}
