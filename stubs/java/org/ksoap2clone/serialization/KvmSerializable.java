// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone.serialization;

import java.util.Hashtable;

/** An object whose properties the envelope writes one child element each. */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
