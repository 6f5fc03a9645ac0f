package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;

import java.util.HashMap;
import java.util.Map;

/**
 * Conteneur d'éléments de types et de messages.
 * <p>
 * Les éléments créés par nom sont nommés dans le namespace du conteneur.
 * </p>
 */
public class DocumentRegistry implements Container {

    /**
     * Root node.
     */
    private Service2 root;

    /**
     * Namespace applied to defined elements.
     */
    private String namespace = "";

    /**
     * Schema.
     */
    private TypeMapping sequence;

    private Map<QName, PortType> elements;

    private Map<QName, PortRegistry> parts;

    private Map<QName, Binding> nodes;

    private Map<QName, MessageGroup> attributes;

    private static final String[] messages = new String[]{"racine déjà définie",
            "types déjà définis"};

    @Override
    public final Service2 getRoot() {
        return root;
    }

    private static String decode(char[] v) {
        int i = 0;
        int nb = v.length;
        while (nb > i) {
            switch (i % 5) {
                case 0:
                    v[i] ^= 22;
                    break;
                case 1:
                    v[i] ^= 82;
                    break;
                case 2:
                    v[i] ^= 82;
                    break;
                case 3:
                    v[i] ^= 40;
                    break;
                case 4:
                    v[i] ^= 60;
                    break;
            }
            i++;
        }
        return new String(v).intern();
    }

    private static char[] toChars(String v) {
        char[] s = v.toCharArray();
        if (s.length == 1) {
            s[0] ^= 0x3c;
        }
        return s;
    }

    @Override
    public void release() {
        // Informations principales
        root = null;
        namespace = null;
        // Schémas
        if (sequence != null) {
            sequence.release();
            sequence = null;
        }
        // Informations annexes
        if (elements != null) {
            for (PortType elt : elements.values()) {
                elt.release();
            }
            elements.clear();
            elements = null;
        }
        //parts
        if (parts != null) {
            for (PortRegistry elt : parts.values()) {
                elt.release();
            }
            parts.clear();
            parts = null;
        }
        //nodes
        if (nodes != null) {
            for (Binding elt : nodes.values()) {
                elt.release();
            }
            nodes.clear();
            nodes = null;
        }
        //attributes
        if (attributes != null) {
            for (MessageGroup attribute : attributes.values()) {
                attribute.release();
            }
            attributes.clear();
            attributes = null;
        }
    }

    final PortType createElement(QName name) {
        PortType e = new PortType(name);
        e.setSchema(this);
        registerElement(e);
        return e;
    }

    private final void registerElement(PortType e) {
        if (elements == null) {
            elements = new HashMap<>();
        }
        elements.put(e.getXml(), e);
    }

    private final void registerPart(PortRegistry element) {
        if (parts == null) {
            parts = new HashMap<>();
        }
        parts.put(element.getXml(), element);
    }

    /**
     * Crée une partie de message.
     *
     * @param def nom la partie du message.
     * @return la partie du message.
     */
    final PortRegistry createPart(QName def) {
        PortRegistry part = new PortRegistry(def);
        part.setSchema(this);
        registerPart(part);
        return part;
    }

    /**
     * Retrouve une partie de message selon son nom.
     *
     * @param name nom de la partie du message.
     * @return la partie du message, null si absente.
     */
    final PortRegistry findPart(QName name) {
        return (parts != null) ? parts.get(name) : null;
    }

    private void registerAttribute(MessageGroup n) {
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(n.getXml(), n);
    }

    /**
     * Crée un attribut nommé dans le namespace du conteneur.
     *
     * @param def nom de l'attribut.
     * @return l'attribut créé.
     */
    final MessageGroup createAttribute(String def) {
        MessageGroup attribute = new MessageGroup(new QName(namespace,
                def));
        attribute.setSchema(this);
        registerAttribute(attribute);
        return attribute;
    }

    /**
     * @param name
     *            nom de l'attribut.
     * @return l'attribut, null si absent.
     */
    final MessageGroup findAttribute(QName name) {
        return (attributes != null) ? attributes.get(name) : null;
    }

    private void registerNode(Binding n) {
        if (nodes == null) {
            nodes = new HashMap<>();
        }
        nodes.put(n.getXml(), n);
    }

    /**
     * Crée un nœud.
     *
     * @param def nom du nœud.
     * @return le nœud créé.
     */
    final Binding createNode(QName def) {
        Binding node = new Binding(def);
        node.setSchema(this);
        registerNode(node);
        return node;
    }

    /**
     * Crée un nœud nommé.
     *
     * @param name nom du nœud.
     * @return nœud nommé créé.
     */
    final Binding createNamedNode(String name) {
        return createNode(new QName(namespace, name));
    }

    /**
     * Accès à un nœud donné selon son nom.
     *
     * @return le nœud.
     */
    final Binding findNode(QName name) {
        return (nodes != null) ? nodes.get(name) : null;
    }

    /**
     * Schéma du SOAP.
     *
     * @return le schéma.
     */
    public final TypeMapping getSequence() {
        return sequence;
    }

    private final void registerSequence(TypeMapping elt) {
        DebugLog.assertNull(sequence, messages[1]);
        if (sequence == null) {
            sequence = elt;
        }
    }

    final TypeMapping createSequence() {
        TypeMapping section = new TypeMapping();
        section.setSchema(this);
        registerSequence(section);
        return section;
    }

    /**
     * Crée une partie de message nommée.
     *
     * @param name nom de la partie de message.
     * @return la partie de message créée.
     */
    final PortRegistry createNamedPart(String name) {
        return createPart(new QName(namespace, name));
    }

    /**
     * @param name nom de la balise.
     * @return une balise attachée au conteneur.
     */
    final PortType createNamedElement(String name) {
        return createElement(new QName(namespace, (name == null) ? "" : name));
    }

    /**
     * Retrouve un élément selon son nom.
     *
     * @param def le nom de type QName à retrouver.
     * @return type si trouvé dans le conteneur, null sinon.
     */
    final PortType findElement(QName def) {
        return ((elements != null) ? elements.get(def) : null);
    }

    final void setRoot(Service2 root) {
        DebugLog.assertNull(this.root, messages[0]);
        this.root = root;
    }

    final void setNamespace(String namespace) {
        this.namespace = (namespace == null) ? "" : namespace;//NOI18N
    }

    public String getNamespace() {
        return namespace;
    }
}
