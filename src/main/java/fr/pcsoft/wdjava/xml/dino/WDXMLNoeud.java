/*
 * Wraps a DOM node for WLangage with a list of child wrappers mirroring its DOM children, built by
 * ensureLoaded on first use and rebuilt when the DOM node is replaced or its text changes. Insert,
 * remove and reorder edit the list and the DOM together so both keep the same order. Attribute
 * wrappers are cached per DOM attribute node, and the attribute, namespace and child collections
 * are built once and handed out as properties.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.collection.ParcoursCollection;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.ListIndexException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.xml.DomSerializer;
import fr.pcsoft.wdjava.xml.DomUtils;
import fr.pcsoft.wdjava.xml.XmlException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Type WLangage xmlNoeud : un noeud DOM avec ses attributs (..Attribut), ses déclarations d'espaces de nom
 * (..NamespaceDéclaré) et ses noeuds fils (..NoeudFils) vus comme des collections WLangage.
 */
public class WDXMLNoeud extends WDObjet implements NodeWrapper, WDXMLTextSource {

	protected Node node;
	private NodeWrapper parent;
	/**
	 * False until load runs; setValeur(String) clears it so the next access rereads the children.
	 */
	private boolean loaded;
	private ArrayList<WDXMLNoeud> enfants = new ArrayList<WDXMLNoeud>();
	/**
	 * Keyed by DOM attribute node, so repeated lookups of one attribute give the same wrapper.
	 */
	private final HashMap<Node, WDXMLAttribut> attributs = new HashMap<Node, WDXMLAttribut>();
	private AttributeCollection attributeCollection;
	private WDXMLNamespaceCollection namespaceCollection;
	private WDXMLNoeudCollection noeudCollection;

	public WDXMLNoeud() {
	}

	WDXMLNoeud(NodeWrapper parent, Node node) {
		this.parent = parent;
		this.node = node;
	}

	@Override
	public Node getNode() {
		// A wrapper built without a node gets an element named noeud in a fresh document on first
		// access.
		if (node == null) {
			node = DomUtils.newDocument2().createElement("noeud");
		}
		return node;
	}

	@Override
	public NodeWrapper getParent() {
		return parent;
	}

	boolean isLoaded() {
		return loaded;
	}

	/**
	 * Lit les noeuds fils du noeud DOM (les textes faits d'espaces seuls sont ignorés).
	 */
	void load(Node source) {
		node = source;
		enfants = new ArrayList<WDXMLNoeud>();
		for (Node fils = source.getFirstChild(); fils != null; fils = fils.getNextSibling()) {
			// Text made only of whitespace, like the newline and indent in <a>\n  <b/></a>, is
			// skipped, so child indices count elements and meaningful text only.
			if (!DomUtils.isTextNode(fils) || fils.getNodeValue().trim().length() > 0) {
				enfants.add(new WDXMLNoeud(this, fils));
			}
		}
		// The attribute and namespace collections are dropped so the next property read builds
		// them for the new node.
		attributeCollection = null;
		namespaceCollection = null;
		loaded = true;
	}

	void ensureLoaded() {
		if (!loaded) {
			load(getNode());
		}
	}

	WDXMLAttribut getAttribut(Node attr, boolean create) {
		WDXMLAttribut attribut = attributs.get(attr);
		if (attribut == null && create) {
			attribut = new WDXMLAttribut(this, (Attr) attr);
			attributs.put(attr, attribut);
		}
		return attribut;
	}

	void register(Node attr, WDXMLAttribut attribut) {
		attributs.put(attr, attribut);
	}

	WDObjet getChild(long indice) {
		ensureLoaded();
		return indice >= 0 && indice < enfants.size() ? enfants.get((int) indice) : null;
	}

	long getChildCount() {
		ensureLoaded();
		return enfants.size();
	}

	WDObjet getChildByName(String nom, boolean sensibleCasse) {
		ensureLoaded();
		for (WDXMLNoeud fils : enfants) {
			String nomFils = DomUtils.getName(fils.node, true);
			if (sensibleCasse ? nomFils.equals(nom) : nomFils.equalsIgnoreCase(nom)) {
				return fils;
			}
		}
		// When no child's name matches, an error is raised and null is returned.
		WDErreurManager.raiseError(Messages.getBundleText("#ERR_XML_NOEUD_INEXISTANT", nom));
		return null;
	}

	WDObjet createChild() {
		return new NoeudAllocator().allocate();
	}

	int getChildrenTypeId() {
		return 111;
	}

	int appendChild(WDObjet element, int options) {
		// Passes count + 1 as the WLangage index, one past the last child, so the copy goes at the
		// end.
		insertChild(element, new WDEntier4(getChildCount() + 1), options);
		return 0;
	}

	/**
	 * Insère une copie du noeud donné à l'indice WLangage donné.
	 */
	void insertChild(WDObjet element, WDObjet indice, int options) {
		WDXMLNoeud noeud = element.checkType(WDXMLNoeud.class);
		if (noeud == null) {
			WDErreurManager.raiseError(Messages.getBundleText("#ERR_OPERATION_TYPE", element.getNomType()));
		}
		int i = IndexUtils.convertIndex(indice.getInt());
		if (i < 0 || i > getChildCount()) {
			WDErreurManager.raiseError(Messages.getBundleText("#ERR_INDICE_INVALIDE", String.valueOf(i + 1)));
		}
		Node source = noeud.getNode();
		// A whole document cannot be inserted as a child, so its root element is used instead.
		if (source.getNodeType() == Node.DOCUMENT_NODE) {
			source = ((Document) source).getDocumentElement();
		}
		// importNode deep-copies the subtree into this node's document, so the source wrapper and
		// its DOM are left unchanged.
		Node copie = getDocument().importNode(source, true);
		// The copy goes before the DOM node of the child now at i, or last when i equals the list
		// size; for children [a, b] and i = 1 it lands between a and b in both DOM and list.
		getNode().insertBefore(copie, i < enfants.size() ? enfants.get(i).node : null);
		enfants.add(i, new WDXMLNoeud(this, copie));
	}

	int removeChild(WDObjet indice) {
		int i = IndexUtils.convertIndex(indice.getInt());
		if (i < 0 || i >= getChildCount()) {
			WDErreurManager.raiseError(Messages.getBundleText("#ERR_INDICE_HORS_BORNES", String.valueOf(i + 1), String.valueOf(enfants.size())));
		}
		// The child leaves the list and its DOM node leaves this node in the same step.
		node.removeChild(enfants.remove(i).node);
		return 1;
	}

	void removeAllChildren() {
		while (getChildCount() > 0) {
			node.removeChild(enfants.remove(0).node);
		}
	}

	void swapChildren(int indice1, int indice2) {
		try {
			ensureLoaded();
			// The swap is done on the list only; reorder then moves the DOM children to match.
			ListUtils.swap(enfants, IndexUtils.convertIndex(indice1), IndexUtils.convertIndex(indice2));
			reorder();
		} catch (ListIndexException e) {
			raiseIndexError(e);
		}
	}

	void moveChildren(int depart, int arrivee) {
		try {
			ensureLoaded();
			ListUtils.move(enfants, IndexUtils.convertIndex(depart), IndexUtils.convertIndex(arrivee));
			reorder();
		} catch (ListIndexException e) {
			raiseIndexError(e);
		}
	}

	void reverseChildren() {
		ensureLoaded();
		Collections.reverse(enfants);
		reorder();
	}

	void shuffleChildren() {
		ensureLoaded();
		Collections.shuffle(enfants, RandomUtils.RANDOM);
		reorder();
	}

	IWDParcours createChildIterator(WDObjet variable, WDObjet indice, WDObjet compteur, WDObjet tri, boolean descendant, boolean sensibleCasse) {
		return new ParcoursCollection(getNoeudCollection(), variable, indice, compteur, descendant, sensibleCasse) {
		};
	}

	int invokeChildMethod(int id, WDObjet[] parametres) {
		return unsupported();
	}

	int invokeChildMethodWithArgs(WDAppelContexte contexte, int id, int nbParametres, WDObjet[] parametres) {
		return unsupported();
	}

	void setChildUnsupported(int indice, WDAppelContexte contexte) {
		unsupported();
	}

	private int unsupported() {
		WDErreurManager.raiseError(Messages.getBundleText("#ERR_OPERATION_TYPE", getNomType()));
		return 0;
	}

	private void raiseIndexError(ListIndexException e) {
		// The message gets the list size and the failing index plus one, shown as a WLangage
		// index.
		WDErreurManager.raiseError(Messages.getBundleText("#ERR_INDICE_PERMUTATION", "", String.valueOf(enfants.size()), String.valueOf(e.getIndex() + 1)));
	}

	// Replace les noeuds DOM fils dans l'ordre de la collection
	private void reorder() {
		// appendChild moves a node already present to the end, so appending each child in list
		// order leaves them in that order; nodes skipped by load, such as whitespace text, end up
		// before them.
		for (WDXMLNoeud fils : enfants) {
			node.appendChild(fils.node);
		}
	}

	private Document getDocument() {
		Node noeud = getNode();
		// A document is its own owner; for any other node its owner document creates and imports
		// new nodes.
		return noeud.getNodeType() == Node.DOCUMENT_NODE ? (Document) noeud : noeud.getOwnerDocument();
	}

	private WDXMLNoeudCollection getNoeudCollection() {
		if (noeudCollection == null) {
			noeudCollection = new WDXMLNoeudCollection(this);
		}
		return noeudCollection;
	}

	@Override
	public String getText(boolean declarationXML) throws XmlException {
		String texte = DomSerializer.serialize(getDocument(), getNode(), false, null);
		// Without declarationXML, a leading <?xml ...?> is cut off after its closing ?>; text
		// without one is returned as is.
		return declarationXML || !texte.startsWith("<?xml") ? texte : texte.substring(texte.indexOf("?>") + 2);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		ensureLoaded();
		switch (NoeudPropertyMap.propertyIndex[propriete.ordinal()]) {
			case 1:
				if (attributeCollection == null) {
					attributeCollection = new AttributeCollection(this, node);
				}
				return attributeCollection;
			case 2:
				// True when the node has a DOM parent or is itself a document.
				return new WDBooleen(node.getParentNode() != null || node.getNodeType() == Node.DOCUMENT_NODE);
			case 3:
				return new WDXMLNamespace(node.getPrefix(), node.getNamespaceURI());
			case 4:
				if (namespaceCollection == null) {
					namespaceCollection = new WDXMLNamespaceCollection(this, node);
				}
				return namespaceCollection;
			case 5:
				return getNoeudCollection();
			case 6:
				try {
					return new WDChaine(getText(false));
				} catch (XmlException e) {
					WDErreurManager.raiseError(e.getMessage());
				}
			case 7:
				return new WDChaine(DomUtils.getName(node, true));
			case 8:
				return new WDEntier4(node.getNodeType());
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		if (NoeudPropertyMap.propertyIndex[propriete.ordinal()] == 7) {
			// renameNode may return a different node, so node takes its result; the namespace URI
			// is kept.
			node = getDocument().renameNode(getNode(), getNode().getNamespaceURI(), valeur.getString());
		} else {
			super.setProp(propriete, valeur);
		}
	}

	/**
	 * @return le texte du noeud (sa première suite de noeuds texte).
	 */
	@Override
	public String getString() {
		return DomUtils.getTextContent(getNode(), true);
	}

	@Override
	public void setValeur(String valeur) {
		// Existing text nodes are removed and the new text becomes the first child; loaded is
		// cleared so the child list is reread with the new text node.
		DomUtils.removeTextNodes(getNode());
		node.insertBefore(getDocument().createTextNode(valeur), node.getFirstChild());
		loaded = false;
	}

	@Override
	public void setValeur(WDObjet valeur) {
		WDXMLNoeud autre = valeur.checkType(WDXMLNoeud.class);
		if (autre == null) {
			super.setValeur(valeur);
		} else {
			// Takes the other node's parent and rewraps its very DOM node, so both wrappers then
			// edit the same tree.
			parent = autre.parent;
			load(autre.getNode());
		}
	}
}
