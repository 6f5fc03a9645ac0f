/*
 * Checks that ws objects made by the JNI factories expose native arrays through getProp. Values
 * appended through NativeRuntime.getArray are read back through JNIPropertyArray or
 * ObjectCollection. Indexes are 1-based. The appended values can be strings or handles of other
 * native objects, and the array can be reached from a property handle or from the object's own
 * handle.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JNIPropertyArray;
import fr.pcsoft.wdjava.core.poo.NativeRuntime;
import fr.pcsoft.wdjava.core.poo.ObjectCollection;

import org.junit.Test;

/**
 * The WLangage ws types held by the native runtime (here its stand-in): factories, header arrays, members,
 * response parts.
 */
public class JniTypesTest {

    @Test
    public void readsNativeObjectsThroughTheirProperties() {
        WDWSRequeteJNI request = new RequestJniFactory().create();
        // The header is appended to the native array behind the property's handle, not through the
        // wrapper.
        NativeRuntime.getArray(request.getPropertyHandle(EWDPropriete.PROP_ENTETEHTTP)).add("X-Trace: 1");
        JNIPropertyArray headers = (JNIPropertyArray) request.getProp(EWDPropriete.PROP_ENTETEHTTP);
        assertEquals(1, headers.getElementCount());
        // Index 1 is the first element.
        assertEquals("X-Trace: 1", headers.get(1).getString());

        // createFromHandle wraps the handle of a freshly created response, so both wrappers refer
        // to the same native object.
        WDWSReponseJNI response = new ResponseJniFactory().createFromHandle(new ResponseJniFactory().create().getHandle());
        // The response-part property is set to 2 through its ordinal. The two part handles are
        // then appended to the array reached from the response's own handle.
        NativeRuntime.setProperty(response.getHandle(), EWDPropriete.PROP_PARTIEREPONSE.ordinal(), 2);
        WDXSDEntiteJNI part = new XsdEntityJniFactory().create();
        NativeRuntime.getArray(response.getHandle()).add(new XsdEntityJniFactory().create().getHandle());
        NativeRuntime.getArray(response.getHandle()).add(part.getHandle());
        ObjectCollection parts = (ObjectCollection) response.getProp(EWDPropriete.PROP_PARTIEREPONSE);
        assertEquals(2, parts.getElementCount());
        // Index 2 returns a wrapper for the second handle appended, the one from part.
        assertEquals(part.getHandle(), ((WDXSDEntiteJNI) parts.get(2)).getHandle());

        WDXSDEntiteJNI entity = new XsdEntityJniFactory().create();
        WDXSDEntiteJNI member = new XsdEntityJniFactory().create();
        NativeRuntime.getArray(entity.getPropertyHandle(EWDPropriete.PROP_MEMBRES)).add(member.getHandle());
        // Reading members wraps each stored handle again, so the first member carries the same
        // handle as member.
        WDXSDEntiteJNI first = (WDXSDEntiteJNI) ((JNIPropertyArray) entity.getProp(EWDPropriete.PROP_MEMBRES)).get(1);
        assertEquals(member.getHandle(), first.getHandle());
    }
}
