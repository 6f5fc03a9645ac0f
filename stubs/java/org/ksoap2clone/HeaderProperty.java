// Stand-in for the kSOAP2 clone (org.ksoap2clone) that the web-service runtime calls: no registry serves it.
// Written from the project's callers (fr.pcsoft.wdjava.ws.soap); see README.md, "Stand-ins".
package org.ksoap2clone;

/** One HTTP header of a SOAP request or response. */
public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
