/*
 * Base for schema nodes that carry a qualified name and the CodecHandler that created them;
 * subclasses supply the children and the type resolution.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.xml.QName;

public abstract class ElementType2 implements Resettable {

    /**
     * A node matches another node with the same QName; failing that, a node with exactly one child
     * defers to that child, so a single-element wrapper matches its element's name.
     */
    public boolean matches(final Object value) {
        if (value != null && value instanceof ElementType2) {
            if (!qName.equals(((ElementType2) value).getQName())) {
                return getChildCount() == 1 ? getChild(0).matches(value) : false;
            }

            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        qName = null;
        registry = null;
    }

    protected QName qName = null;
    protected CodecHandler registry = null;

    ElementType2(final String name, final CodecHandler registry) {
        super();
        // A null name becomes "", and the namespace is read from the registry at construction
        // time, so later namespace changes do not alter this node's QName.
        final String safeName = name == null ? "" : name;
        qName = new QName(registry.getNamespace(), safeName);
        this.registry = registry;
    }

    public final String getName() {
        return qName.getLocalPart();
    }

    public final QName getQName() {
        return qName;
    }

    public abstract int getChildCount();

    public abstract ValueType getChild(final int index);

    public abstract DecodedValue resolve();

    public final CodecHandler getRegistry() {
        return registry;
    }
}
