/*
 * Common view of a resolved type: its names, emptiness, simplicity, matching rule, and building a
 * WsItem from it.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.xml.QName;

public interface DecodedValue {

    boolean isEmpty();

    String getName();

    QName getQName();

    boolean isSimple();

    boolean matchesComponent(final DecodedValue other);

    WsItem buildType();
}
