// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone.serialization;

import java.io.IOException;

/** A SOAP Fault read from the answer's Body (SOAP 1.1 faultcode/faultstring, SOAP 1.2 Code/Reason). */
public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
