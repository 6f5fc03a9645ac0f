/*
 * Complex schema type built in two phases. resolveAll runs once and first looks in the SchemaModel
 * for a SOAP-encoded Array element that names an item type; if it finds one, it records it in
 * resolvedRef and marks the type as an array. It then flattens each model element into the
 * children list, putting the base type's children before the element's own values. buildType turns
 * those children into a WsCompositeItem, or returns a LazyBuilder for array types. Both phases
 * look types up by QName through the registry's context.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.soap.WsCompositeItem;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.ws.wsdl.WsdlComponent;
import fr.pcsoft.wdjava.ws.wsdl.WsdlParser;
import fr.pcsoft.wdjava.xml.QName;
import java.util.Iterator;
import java.util.LinkedList;

public class WsSchema extends DecodeResult implements Resolvable, WsdlComponent {

    @Override
    public boolean isEmpty() {
        // An array type with no children is not empty, so a parent's buildType keeps it; a
        // non-array type with no children is skipped.
        return getChildCount() == 0 && !isGroupResolved();
    }

    private SchemaModel model = null;
    private LinkedList<ValueType> children = null;
    private boolean groupResolved = false;
    private boolean resolved = false;
    /**
     * Valid only when groupResolved is true
     */
    DecodedValue resolvedRef = null;
    /**
     * Number of "[" suffixes stripped from the arrayType name; for "string[][]" it ends at 2.
     */
    private int levelsUp = 0;
    /**
     * Item under construction in the current buildType call; non-null only during that call, so a
     * re-entrant call for the same schema ends the recursion.
     */
    private WsCompositeItem pendingType = null;

    @Override
    public void addDeclaration(final ValueType declaration) {
        if (children == null) {
            children = new LinkedList<ValueType>();
        }
        children.add(declaration);
    }

    @Override
    public void reset() {
        super.reset();
        if (model != null) {
            model.reset();
            model = null;
        }
        if (children != null) {
            children.clear();
            children = null;
        }
    }

    @Override
    public ValueType getChild(final int index) {
        return children != null && index >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * Linear scan on the local name with exact, case-sensitive equals. The first match is
     * returned, so with duplicate names the earliest child wins; -1 means no children or no match.
     */
    public final int indexOfChild(final String name) {
        int retour = -1;
        if (children != null && children.size() > 0) {
            int _nIndexChild = 0;
            for (final ValueType child : children) {
                if (child.getName().equals(name)) {
                    retour = _nIndexChild;
                    break;
                }
                ++_nIndexChild;
            }
        }

        return retour;
    }

    public final ValueType getChildByName(final String name) {
        final int index = indexOfChild(name);
        return index >= 0 ? children.get(index) : null;
    }

    WsSchema(final String name, final CodecHandler registry) {
        super(name, registry);
    }

    public final boolean isGroupResolved() {
        return groupResolved;
    }

    /**
     * Only SOAP-encoded Array elements are examined, and the loop stops at the first one that
     * yields a type. The item type comes from the first attribute map whose "ref" equals the
     * soapenc arrayType QName. Only when getAttributes returns null does it come from the "type"
     * attribute of the element's first value instead.
     */
    private final void resolveReferences() {
        if (model != null) {
            final Iterator<SchemaElement> elements = model.getElements();
            if (elements != null) {
                while (elements.hasNext()) {
                    final SchemaElement el = elements.next();
                    final QName name = el.getQName();
                    if (WsdlParser.qnameSoapEncArray.equals(name)) {
                        final Iterator<NameMap> iterAttrs = el.getAttributes();
                        if (iterAttrs != null) {
                            while (iterAttrs.hasNext()) {
                                final NameMap nm = iterAttrs.next();
                                final QName ref = nm.lookupByName(STRINGS[2]);
                                if (WsdlParser.qnameSoapEncArrayType.equals(ref)) {
                                    QName itemType = nm.lookup(WsdlParser.qnameWsdlArrayType);
                                    if (itemType != null) {
                                        final String namespace = itemType.getNamespace();
                                        String strName = itemType.getLocalPart();
                                        // Strips dimensions from the last "[" backwards:
                                        // "string[][]" becomes "string[]" and then "string",
                                        // adding 1 to levelsUp each time.
                                        for (int pos = strName.lastIndexOf(STRINGS[0]); pos != -1; pos = strName.lastIndexOf(STRINGS[0])) {
                                            strName = strName.substring(0, pos);
                                            ++levelsUp;
                                        }
                                        itemType = new QName(namespace, strName);
                                        resolvedRef = getRegistry().getContext().getRoot().findType(itemType);
                                    }
                                    // Only the first matching attribute is used
                                    break;
                                }
                            }
                        } else {
                            // This path is not tried when getAttributes returns an empty but
                            // non-null iterator.
                            final Iterator<ValueType> iterValues = el.getValues();
                            if (iterValues != null && iterValues.hasNext()) {
                                final ValueType xsdValue = iterValues.next();
                                final QName ref = xsdValue.getAttributeByName(STRINGS[1]);
                                if (ref != null) {
                                    // The namespace and local part are copied unchanged; no
                                    // brackets are stripped on this path.
                                    final QName itemType = new QName(ref.getNamespace(), ref.getLocalPart());
                                    resolvedRef = getRegistry().getContext().getRoot().findType(itemType);
                                }
                            }
                        }
                    }
                    if (resolvedRef != null) {
                        break;
                    }
                }
            }
            groupResolved = resolvedRef != null;
        }
    }

    @Override
    public void resolveAll() {
        // The flag is set before any work, so a cycle of base types that leads back here returns
        // at once. The type reached again contributes only the children it had gathered so far.
        if (resolved) {
            return;
        }
        resolved = true;
        resolveReferences();

        if (model == null) {
            return;
        }

        // Scan elements !
        final Iterator<SchemaElement> elements = model.getElements();
        if (elements != null) {
            SchemaElement el;
            while (elements.hasNext()) {
                // Get the next schema element
                el = elements.next();
                // Base type elements first, then the derived type's own values
                Iterator<ValueType> values;
                final QName qn = el.getQName();
                final CodecHandler registry = getRegistry();
                // Each model element's QName is treated as the name of a base type. An unknown
                // soapenc Array on an array type falls back to the item type, whose children are
                // then inherited.
                DecodedValue baseType = qn == null ? null : registry.getContext().getRoot().findType(qn);
                if (baseType == null && groupResolved && WsdlParser.qnameSoapEncArray.equals(qn)) {
                    baseType = resolvedRef;
                }
                if (baseType instanceof WsSchema) {
                    final WsSchema baseSchema = (WsSchema) baseType;
                    // A base declared after this type is resolved first
                    baseSchema.resolveAll();
                    // The ValueType objects are shared with the base rather than copied, so a
                    // setter called on one declaration shows through in both types.
                    final LinkedList<ValueType> subElements = baseSchema.children;
                    if (subElements != null) {
                        values = subElements.iterator();
                        if (values != null) {
                            while (values.hasNext()) {
                                final ValueType vt = values.next();
                                addDeclaration(vt);
                            }
                        }
                    }
                }
                // Own values come after the inherited ones, so inherited children take the first
                // indexes; duplicate names are not removed.
                values = el.getValues();
                if (values != null) {
                    while (values.hasNext()) {
                        addDeclaration(values.next());
                    }
                }
            }
        }
    }

    /**
     * The method is synchronized, so pendingType can only be non-null here in a re-entrant call on
     * the same thread, such as when a child's type is this schema. That call returns copy() of the
     * item built so far.
     */
    @Override
    public synchronized WsItem buildType() {
        if (pendingType != null) {
            return pendingType.copy();
        }
        final CodecHandler registry = getRegistry();
        if (!groupResolved) {
            // Each child whose resolved type exists and is not empty is built, renamed to the
            // element's name and appended in children order.
            final WsCompositeItem item = new WsCompositeItem(getChildCount());
            item.setTypeDef(this);
            pendingType = item;
            try {
                if (registry.isQualified()) {
                    item.setNamespace(registry.getNamespace());
                }
                if (children != null && children.size() > 0) {
                    for (final ValueType child : children) {
                        final DecodedValue elType = child.resolve();
                        if (elType == null || elType.isEmpty()) {
                            continue;
                        }
                        final WsItem sChild = elType.buildType();
                        sChild.setName(child.getName());
                        if (sChild instanceof WsCompositeItem) {
                            ((WsCompositeItem) sChild).setModified(true);
                        }
                        item.addChild(sChild);
                    }
                }
            } finally {
                // Cleared even when building a child throws, so later calls do not return copies
                // of a half-built item.
                pendingType = null;
            }
            return item;
        } else {
            // Lazy build !
            final LazyBuilder retour = new LazyBuilder(this);
            if (registry.isQualified()) {
                retour.setNamespace(registry.getNamespace());
            }
            return retour;
        }
    }

    public final DecodedValue getResolvedRef() {
        return resolvedRef;
    }

    public final SchemaModel getModel() {
        return model;
    }

    public final SchemaModel createModel() {
        model = new SchemaModel();
        return model;
    }

    private static String decryptChars(char[] chars) {
        int index = 0;

        for (int length = chars.length; length > index; ++index) {
            char current = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 36;
                    break;
                default:
                    key = 36;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 36);
        }

        return chars;
    }

    /**
     * Index 0 is the array dimension bracket, 1 the attribute read from an array element's first
     * value, and 2 the attribute looked up in each NameMap.
     */
    private static final String[] STRINGS = new String[]{"[", "type", "ref"};
}
