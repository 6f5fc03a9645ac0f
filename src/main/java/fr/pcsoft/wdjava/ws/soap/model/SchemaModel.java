package fr.pcsoft.wdjava.ws.soap.model;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Contenu complexe (complexContent) d'un complexType : son extension (input) et sa restriction (output).
 */
public class SchemaModel implements Resettable {

    private SchemaElement input = null;
    private SchemaElement output = null;

    public final SchemaElement getInput() {
        if (input == null) {
            input = new SchemaElement();
        }
        return input;
    }

    public final SchemaElement getOutput() {
        if (output == null) {
            output = new SchemaElement();
        }
        return output;
    }

    public final Iterator<SchemaElement> getElements() {
        final LinkedList<SchemaElement> elements = new LinkedList<SchemaElement>();
        if (input != null) {
            elements.add(input);
        }
        if (output != null) {
            elements.add(output);
        }
        return elements.iterator();
    }

    @Override
    public void reset() {
        input = null;
        output = null;
    }
}
