/*
 * Collects, for one complexType derivation, its base type name, the attribute maps created while
 * reading and the element declarations handed in by the WSDL reader.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.wsdl.WsdlComponent;
import fr.pcsoft.wdjava.xml.QName;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Dérivation d'un complexType (extension ou restriction de complexContent) : type de base (@base),
 * attributs (un par xsd:attribute) et éléments ajoutés.
 */
public class SchemaElement implements WsdlComponent {

    private QName qName = null;
    /**
     * Both lists are created on first add, so the getters return null, not an empty iterator, when
     * nothing was added.
     */
    private LinkedList<NameMap> attributes = null;
    private LinkedList<ValueType> values = null;

    public final QName getQName() {
        return qName;
    }

    public final void setQName(final QName qName) {
        this.qName = qName;
    }

    /**
     * Each call appends a new empty NameMap and returns it for the caller to fill.
     */
    public final NameMap createAttribute() {
        if (attributes == null) {
            attributes = new LinkedList<NameMap>();
        }
        final NameMap attribute = new NameMap();
        attributes.add(attribute);
        return attribute;
    }

    public final Iterator<NameMap> getAttributes() {
        return attributes != null ? attributes.iterator() : null;
    }

    @Override
    public void addDeclaration(final ValueType declaration) {
        if (values == null) {
            values = new LinkedList<ValueType>();
        }
        values.add(declaration);
    }

    public final Iterator<ValueType> getValues() {
        return values != null ? values.iterator() : null;
    }
}
