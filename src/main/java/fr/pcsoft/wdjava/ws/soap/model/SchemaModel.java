/*
 * Holds the extension and the restriction of a complexContent. Each getter creates its part on
 * first request, and reset drops both. getElements lists only the parts already created, extension
 * first, so it yields zero, one or two entries.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Contenu complexe (complexContent) d'un complexType : son extension et sa restriction.
 */
public class SchemaModel implements Resettable {

    private SchemaElement extension = null;
    private SchemaElement restriction = null;

    public final SchemaElement getExtension() {
        if (extension == null) {
            extension = new SchemaElement();
        }
        return extension;
    }

    public final SchemaElement getRestriction() {
        if (restriction == null) {
            restriction = new SchemaElement();
        }
        return restriction;
    }

    /**
     * Builds a new list on each call, so removing through the returned iterator leaves the
     * extension and restriction fields unchanged.
     */
    public final Iterator<SchemaElement> getElements() {
        final LinkedList<SchemaElement> elements = new LinkedList<SchemaElement>();
        if (extension != null) {
            elements.add(extension);
        }
        if (restriction != null) {
            elements.add(restriction);
        }
        return elements.iterator();
    }

    @Override
    public void reset() {
        extension = null;
        restriction = null;
    }
}
