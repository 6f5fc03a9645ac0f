/*
 * Registry for one schema that creates and indexes the types and element declarations belonging to
 * it. It holds the schema's location, target namespace, elementFormDefault flag and TypeMapping
 * context. Named types and top-level declarations go into two maps keyed by qualified name, each
 * created on first insert. Every created member reads getNamespace() in its constructor, so
 * setNamespace has to run before the factory methods. setContext has to run before any member
 * resolves a type name, because resolution goes through getContext().getRoot().
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.wsdl.TypeMapping;
import fr.pcsoft.wdjava.xml.QName;
import java.util.HashMap;
import java.util.Map;

public class CodecHandler {

    private String location = "";
    private TypeMapping context = null;
    private String namespace = "";
    /**
     * Named types created with inline false; a later type with the same QName replaces the earlier
     * one through HashMap.put.
     */
    private Map<QName, DecodeResult> components = null;
    private Map<QName, ValueType> declarations = null;
    /**
     * True only after setElementFormDefault received exactly "qualified"; WsSchema.buildType then
     * stamps the namespace on the items it builds.
     */
    private boolean qualified = false;

    /**
     * Each registered member is reset, which nulls its qName and registry, before the maps are
     * dropped; afterwards getTerm and findNode return null until members are registered again.
     */
    public void clear() {
        context = null;
        location = null;
        namespace = null;
        if (components != null) {
            for (final DecodeResult term : components.values()) {
                term.reset();
            }
            components.clear();
            components = null;
        }

        if (declarations != null) {
            for (final ValueType declaration : declarations.values()) {
                declaration.reset();
            }
            declarations.clear();
            declarations = null;
        }
    }

    public final boolean isQualified() {
        return qualified;
    }

    public CodecHandler(final String location) {
        super();
        this.location = location;
    }

    public final String getLocation() {
        return location;
    }

    public final void setContext(final TypeMapping context) {
        this.context = context;
    }

    private final void addTerm(final DecodeResult term) {
        if (components == null) {
            components = new HashMap<QName, DecodeResult>();
        }
        components.put(term.getQName(), term);
    }

    private final void addDeclaration(final ValueType declaration) {
        if (declarations == null) {
            declarations = new HashMap<QName, ValueType>();
        }
        declarations.put(declaration.getQName(), declaration);
    }

    public final DecodeResult getTerm(final QName name) {
        return components != null ? components.get(name) : null;
    }

    /**
     * Declarations are checked before types, so when an element and a type share a QName the
     * ValueType declaration is returned.
     */
    public final ElementType2 findNode(final QName name) {
        ElementType2 retour = declarations != null ? declarations.get(name) : null;
        if (retour == null) {
            retour = components != null ? components.get(name) : null;
        }

        return retour;
    }

    /**
     * Only top-level declarations are stored here; nested ones are returned without being
     * registered.
     */
    public final ValueType createDeclaration(final String name, final boolean top) {
        final ValueType declaration = new ValueType(name, this);
        if (top) {
            addDeclaration(declaration);
        }

        return declaration;
    }

    /**
     * Inline types are never stored, so getTerm and findNode cannot find them; named ones are
     * stored under the QName built from the current namespace.
     */
    public final WsSchema createComplexType(final String name, final boolean inline) {
        final WsSchema term = new WsSchema(name, this);
        if (!inline) {
            addTerm(term);
        }
        return term;
    }

    public final SimpleType createSimpleType(final String name, final boolean inline) {
        final SimpleType entry = new SimpleType(name, this);
        if (!inline) {
            addTerm(entry);
        }

        return entry;
    }

    public final TypeMapping getContext() {
        return context;
    }

    /**
     * A null namespace is stored as "", so members created afterwards get "" rather than null in
     * their QName.
     */
    public final void setNamespace(final String namespace) {
        this.namespace = namespace != null ? namespace : "";
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * The comparison is exact and case-sensitive; null or any other value, such as "unqualified",
     * leaves qualified false.
     */
    public final void setElementFormDefault(final String elementFormDefault) {
        qualified = MARKER.equals(elementFormDefault);
    }

    private static String decryptChars(char[] chars) {
        int index = 0;

        for (int length = chars.length; length > index; ++index) {
            char current = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 47;
                    break;
                case 4:
                    key = 7;
                    break;
                default:
                    key = 7;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 7);
        }

        return chars;
    }

    private static final String MARKER = "qualified";
}
