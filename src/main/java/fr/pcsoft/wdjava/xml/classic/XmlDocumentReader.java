/*
 * Flattens a DOM tree into a list of nodes in document order, so a node is addressed by its index
 * in that list. open must run before the other calls, which read the node at the current index or
 * the attribute chosen by moveTo.
 */
package fr.pcsoft.wdjava.xml.classic;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Lecteur d'un document DOM : ses nœuds (éléments et textes) dans l'ordre du document, à partir de la racine.
 */
public class XmlDocumentReader implements XmlContentReader {

	private final String source;
	private Document document;
	private final List<Node> noeuds = new ArrayList<>();
	private int position;
	/**
	 * When set, the current node is this attribute instead of the listed node at position; next,
	 * setPosition and closeElement clear it.
	 */
	private Attr attribut;
	private boolean trouve;

	public XmlDocumentReader(String source, Document document) {
		this.source = source;
		this.document = document;
	}

	/**
	 * Relève les nœuds du document et se place sur sa racine.
	 */
	public void open() {
		noeuds.clear();
		// Depth-first preorder: for <a><b/>t</a>, a gets index 0, b index 1 and the text t index
		// 2.
		ajouter(document.getDocumentElement());
		position = 0;
	}

	private void ajouter(Node noeud) {
		noeuds.add(noeud);
		for (Node fils = noeud.getFirstChild(); fils != null; fils = fils.getNextSibling()) {
			ajouter(fils);
		}
	}

	public void close() {
		noeuds.clear();
		document = null;
	}

	private Node getNoeud() {
		return attribut != null ? attribut : noeuds.get(position);
	}

	public String getName() {
		return getNoeud().getNodeName();
	}

	public int getNodeType() {
		return getNoeud().getNodeType();
	}

	public boolean hasChildren() {
		return getNoeud().hasChildNodes();
	}

	/**
	 * Passe au nœud suivant du document.
	 */
	public boolean next() {
		attribut = null;
		if (position + 1 < noeuds.size()) {
			position++;
			return true;
		}
		return false;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int position, int profondeur) {
		this.position = position;
		attribut = null;
	}

	@Override
	public void moveTo(String nom, boolean prefixe, int typeNoeud, int options, boolean recursif, int occurrence) {
		Node noeud = noeuds.get(position);
		// The flag is reset first, so hasValue reports only this call's result.
		trouve = false;
		if (typeNoeud == Node.ATTRIBUTE_NODE) {
			if (noeud instanceof Element && ((Element) noeud).hasAttribute(nom)) {
				attribut = ((Element) noeud).getAttributeNode(nom);
				trouve = true;
			}
			return;
		}
		// Only direct children are searched and the first one with the same type and name wins;
		// the position changes only on a match.
		for (Node fils = noeud.getFirstChild(); fils != null; fils = fils.getNextSibling()) {
			if (fils.getNodeType() == typeNoeud && nom.equals(fils.getNodeName())) {
				position = noeuds.indexOf(fils);
				trouve = true;
				return;
			}
		}
	}

	@Override
	public boolean hasValue(Object type) {
		return trouve;
	}

	@Override
	public String getValue() {
		return getNoeud().getTextContent();
	}

	@Override
	public void closeElement() {
		attribut = null;
	}
}
