/*
 * Leaf schema type that has no children, is never empty and reports itself as simple. Whatever
 * base QName is stored in value, buildType always produces a string SoapValue.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.xml.QName;

public class SimpleType extends DecodeResult {

    @Override
    public boolean isSimple() {
        return true;
    }

    private QName value = null;

    SimpleType(String name, CodecHandler registry) {
        super(name, registry);
    }

    public final QName getValue() {
        return value;
    }

    public final void setValue(final QName value) {
        this.value = value;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public ValueType getChild(final int index) {
        return null;
    }

    /**
     * Clears the base QName after the inherited reset has dropped the name and the registry.
     */
    @Override
    public void reset() {
        super.reset();
        value = null;
    }

    @Override
    public WsItem buildType() {
        return SoapValue.forKind(WsDataType.STRING);
    }
}
