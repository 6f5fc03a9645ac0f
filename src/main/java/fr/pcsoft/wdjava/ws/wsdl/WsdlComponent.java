package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.soap.model.ValueType;

/**
 * Partie d'un schéma qui reçoit les déclarations d'éléments (xsd:element) lues par WsdlParser.
 */
public interface WsdlComponent {

    void addDeclaration(ValueType declaration);
}
