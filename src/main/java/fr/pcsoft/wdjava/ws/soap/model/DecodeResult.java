/*
 * Base for named schema types: each type resolves to itself, and matchesComponent treats two types
 * as the same when their qualified names are equal.
 */
package fr.pcsoft.wdjava.ws.soap.model;

public abstract class DecodeResult extends ElementType2 implements DecodedValue {

    @Override
    public boolean isSimple() {
        return false;
    }

    DecodeResult(final String name, final CodecHandler registry) {
        super(name, registry);
    }

    @Override
    public boolean matchesComponent(final DecodedValue other) {
        return qName.equals(other.getQName());
    }

    @Override
    public DecodedValue resolve() {
        return this;
    }
}
