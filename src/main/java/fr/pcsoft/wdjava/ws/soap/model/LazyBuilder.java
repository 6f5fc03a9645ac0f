/*
 * Composite item for array-typed schemas that holds no fixed children. createChild builds each
 * item from the schema's resolved item type and names it after that type when the built item has
 * no name.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ws.soap.ComplexValue;
import fr.pcsoft.wdjava.ws.soap.WsItem;

class LazyBuilder extends ComplexValue {

    final WsSchema schema;

    LazyBuilder(final WsSchema schema) {
        this.schema = schema;
    }

    @Override
    protected WsItem createChild() {
        final WsItem child = schema.resolvedRef.buildType();
        if (TextUtils2.isEmpty(child.getName())) {
            child.setName(schema.resolvedRef.getName());
        }
        return child;
    }
}
