// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone.serialization;

/** Name, namespace, type, value and flags of one property (child element). */
public class PropertyInfo {

    public static final Class OBJECT_CLASS = Object.class;
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;
    /** Flag: the property is not written. */
    public static final int TRANSIENT = 1;

    public String name;
    public String namespace;
    public Object type = OBJECT_CLASS;
    public Object value;
    public int flags;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
