/*
 * Read-only collection of `WDXSDEntiteJNI` elements whose size is read from the owning response's
 * `PROP_PARTIEREPONSE` property.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.ObjectCollection;

class ReponseJNIElements extends ObjectCollection {

    final WDWSReponseJNI outer;

    ReponseJNIElements(WDWSReponseJNI owner) {
        super(owner);
        outer = owner;
    }

    @Override
    public Class getElementClass() {
        return WDXSDEntiteJNI.class;
    }

    @Override
    public int getTypeCode() {
        return 111;
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    @Override
    protected int countElements() {
        // Queried on each call, so the count follows the owner's current state.
        return outer.getIntProperty(EWDPropriete.PROP_PARTIEREPONSE);
    }

}
