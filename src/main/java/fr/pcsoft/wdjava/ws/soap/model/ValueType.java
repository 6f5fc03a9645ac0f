/*
 * Element declaration inside a schema, holding a name, type, nillable flag, occurrence bounds and
 * attribute map. The type is given either directly with setType or as a QName with setTypeName;
 * resolve looks the name up through the registry's context root on first use and caches the
 * result. Child queries go through resolve and delegate to the resolved type when it is a
 * DecodeResult. An element whose type is not a DecodeResult, or is unresolved, therefore reports
 * no children.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;
import java.util.Map;

public class ValueType extends ElementType2 {

    private QName typeName = null;
    /**
     * Cached resolution of typeName; stays null until setType runs or a lookup in resolve
     * succeeds.
     */
    private DecodedValue type = null;
    private boolean nillable = false;
    private Map<QName, QName> attributes = null;
    /**
     * Both bounds default to 1, and the setters store any value without range checks.
     */
    private int minOccurs = 1;
    private int maxOccurs = 1;

    public final void setMinOccurs(final int minOccurs) {
        this.minOccurs = minOccurs;
    }

    public final void setMaxOccurs(final int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    public final int getMinOccurs() {
        return minOccurs;
    }

    public final int getMaxOccurs() {
        return maxOccurs;
    }

    /**
     * Clears the type name and the attribute map but leaves the cached type, the flags and the
     * occurrence bounds as they are.
     */
    @Override
    public void reset() {
        super.reset();
        typeName = null;
        if (attributes != null) {
            attributes.clear();
            attributes = null;
        }
    }

    ValueType(final String name, final CodecHandler registry) {
        super(name, registry);
    }

    public final void setNillable(final boolean nillable) {
        this.nillable = nillable;
    }

    /**
     * The type must be non-null, because its QName is read at once to keep typeName in step.
     */
    public final void setType(final DecodedValue type) {
        this.type = type;
        typeName = this.type.getQName();
    }

    public final boolean isNillable() {
        return nillable;
    }

    public final QName getTypeName() {
        return typeName;
    }

    /**
     * resolve looks a name up only while no type is cached, so a name set after setType or after a
     * successful resolve does not change what resolve returns.
     */
    public final void setTypeName(final QName typeName) {
        this.typeName = typeName;
    }

    /**
     * Needs the registry and its context to be set. When findType returns null nothing is cached,
     * so each later call repeats the lookup.
     */
    @Override
    public final DecodedValue resolve() {
        if (type == null && typeName != null) {
            type = getRegistry().getContext().getRoot().findType(typeName);
        }
        DebugLog.assertNotNull(type, STRINGS[1]);
        return type;
    }

    @Override
    public int getChildCount() {
        final DecodedValue type = resolve();
        // An element typed by a WsSchema with three children reports 3; one typed by a SimpleType
        // reports 0 through that class; a NullValue type gives 0 here.
        return type instanceof DecodeResult ? ((DecodeResult) type).getChildCount() : 0;
    }

    @Override
    public ValueType getChild(final int index) {
        final DecodedValue type = resolve();
        return type instanceof DecodeResult ? ((DecodeResult) type).getChild(index) : null;
    }

    /**
     * The key is built from the bare name with the one-argument QName constructor, in the same way
     * as NameMap.lookupByName.
     */
    public final QName getAttributeByName(final String attribute) {
        return getAttribute(new QName(attribute));
    }

    public final QName getAttribute(final QName attribute) {
        return attributes != null ? attributes.get(attribute) : null;
    }

    /**
     * Same contract as NameMap.setEntries: set once, stored by reference, cleared by reset.
     */
    public final void setAttributes(final Map<QName, QName> attributes) {
        DebugLog.assertNull(this.attributes, STRINGS[0]);
        this.attributes = attributes;
    }

    private static String decryptChars(char[] chars) {
        int index = 0;

        for (int length = chars.length; length > index; ++index) {
            char current = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 34;
                    break;
                default:
                    key = 34;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 34);
        }

        return chars;
    }

    public static final int NOT_FOUND = -1;

    /**
     * Index 0 is the message for the setAttributes assertion, index 1 the one for resolve.
     */
    private static final String[] STRINGS = new String[]{"attributs déjà définis", "type introuvable"};
}
