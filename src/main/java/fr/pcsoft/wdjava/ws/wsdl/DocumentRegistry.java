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
    private TypeMapping typeMapping;

    private Map<QName, PortType> portTypes;

    private Map<QName, PortRegistry> portRegistries;

    private Map<QName, Binding> bindings;

    private Map<QName, MessageGroup> messageGroups;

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
        if (typeMapping != null) {
            typeMapping.release();
            typeMapping = null;
        }
        // Informations annexes
        if (portTypes != null) {
            for (PortType elt : portTypes.values()) {
                elt.release();
            }
            portTypes.clear();
            portTypes = null;
        }
        //portRegistries
        if (portRegistries != null) {
            for (PortRegistry elt : portRegistries.values()) {
                elt.release();
            }
            portRegistries.clear();
            portRegistries = null;
        }
        //bindings
        if (bindings != null) {
            for (Binding elt : bindings.values()) {
                elt.release();
            }
            bindings.clear();
            bindings = null;
        }
        //messageGroups
        if (messageGroups != null) {
            for (MessageGroup messageGroup : messageGroups.values()) {
                messageGroup.release();
            }
            messageGroups.clear();
            messageGroups = null;
        }
    }

    final PortType createPortType(QName name) {
        PortType e = new PortType(name);
        e.setSchema(this);
        registerPortType(e);
        return e;
    }

    private final void registerPortType(PortType e) {
        if (portTypes == null) {
            portTypes = new HashMap<>();
        }
        portTypes.put(e.getXml(), e);
    }

    private final void registerPortRegistry(PortRegistry element) {
        if (portRegistries == null) {
            portRegistries = new HashMap<>();
        }
        portRegistries.put(element.getXml(), element);
    }

    /**
     * Crée une partie de message.
     *
     * @param def nom la partie du message.
     * @return la partie du message.
     */
    final PortRegistry createPortRegistry(QName def) {
        PortRegistry portRegistry = new PortRegistry(def);
        portRegistry.setSchema(this);
        registerPortRegistry(portRegistry);
        return portRegistry;
    }

    /**
     * Retrouve une partie de message selon son nom.
     *
     * @param name nom de la partie du message.
     * @return la partie du message, null si absente.
     */
    final PortRegistry findPortRegistry(QName name) {
        return (portRegistries != null) ? portRegistries.get(name) : null;
    }

    private void registerMessageGroup(MessageGroup n) {
        if (messageGroups == null) {
            messageGroups = new HashMap<>();
        }
        messageGroups.put(n.getXml(), n);
    }

    /**
     * Crée un attribut nommé dans le namespace du conteneur.
     *
     * @param def nom de l'attribut.
     * @return l'attribut créé.
     */
    final MessageGroup createMessageGroup(String def) {
        MessageGroup messageGroup = new MessageGroup(new QName(namespace,
                def));
        messageGroup.setSchema(this);
        registerMessageGroup(messageGroup);
        return messageGroup;
    }

    /**
     * @param name
     *            nom de l'attribut.
     * @return l'attribut, null si absent.
     */
    final MessageGroup findMessageGroup(QName name) {
        return (messageGroups != null) ? messageGroups.get(name) : null;
    }

    private void registerBinding(Binding n) {
        if (bindings == null) {
            bindings = new HashMap<>();
        }
        bindings.put(n.getXml(), n);
    }

    /**
     * Crée un nœud.
     *
     * @param def nom du nœud.
     * @return le nœud créé.
     */
    final Binding createBinding(QName def) {
        Binding node = new Binding(def);
        node.setSchema(this);
        registerBinding(node);
        return node;
    }

    /**
     * Crée un nœud nommé.
     *
     * @param name nom du nœud.
     * @return nœud nommé créé.
     */
    final Binding createNamedBinding(String name) {
        return createBinding(new QName(namespace, name));
    }

    /**
     * Accès à un nœud donné selon son nom.
     *
     * @return le nœud.
     */
    final Binding findBinding(QName name) {
        return (bindings != null) ? bindings.get(name) : null;
    }

    /**
     * Schéma du SOAP.
     *
     * @return le schéma.
     */
    public final TypeMapping getTypeMapping() {
        return typeMapping;
    }

    private final void registerTypeMapping(TypeMapping elt) {
        DebugLog.assertNull(typeMapping, messages[1]);
        if (typeMapping == null) {
            typeMapping = elt;
        }
    }

    final TypeMapping createTypeMapping() {
        TypeMapping section = new TypeMapping();
        section.setSchema(this);
        registerTypeMapping(section);
        return section;
    }

    /**
     * Crée une partie de message nommée.
     *
     * @param name nom de la partie de message.
     * @return la partie de message créée.
     */
    final PortRegistry createNamedPortRegistry(String name) {
        return createPortRegistry(new QName(namespace, name));
    }

    /**
     * @param name nom de la balise.
     * @return une balise attachée au conteneur.
     */
    final PortType createNamedPortType(String name) {
        return createPortType(new QName(namespace, (name == null) ? "" : name));
    }

    /**
     * Retrouve un élément selon son nom.
     *
     * @param def le nom de type QName à retrouver.
     * @return type si trouvé dans le conteneur, null sinon.
     */
    final PortType findPortType(QName def) {
        return ((portTypes != null) ? portTypes.get(def) : null);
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
