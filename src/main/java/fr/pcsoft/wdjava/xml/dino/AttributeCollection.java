/*
 * Keeps an ordered list of one node's DOM attributes and exposes it as a WD collection whose
 * public indices start at 1. The constructor copies the source node's attributes but leaves out
 * namespace declarations. insert, add and remove change both the DOM element and this list, while
 * swap, move, shuffle and reverse only reorder the list. Reads go through getElementAt, which asks
 * the owner node for the WDXMLAttribut that wraps each Attr. Resizing and range or bulk insertion
 * raise an error. After release the list is null and size reports 0.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.Plage;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.utils.ListIndexException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.xml.DomUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@SuppressWarnings("synthetic-access")
class AttributeCollection 
   extends WDCollectionBase
{
	/**
	 * Entries are picked by index by their users: 0 for the bounds check in remove, 1 for the null
	 * assertion in remove, 2 for swap and move failures, 3 for the prefix that skips namespace
	 * declarations, 4 for insert on a non-element, 5 for bad indices in insert and get, 6 for
	 * unsupported operations and wrong element types, and 7 for a negative index in get.
	 */
	private static final String messages[]={"#ERR_INDICE_HORS_BORNES" ,
	        "attribut absent de la collection" ,
	        "#ERR_INDICE_PERMUTATION" ,
	        "xmlns" ,
	        "#ERR_XML_ELEMENT_ATTENDU" ,
	        "#ERR_INDICE_INVALIDE" ,
	        "#ERR_OPERATION_TYPE" ,
	        "#ERR_INDICE_NEGATIF" };

	/**
	 * Supplies the DOM node and the loading. Its getAttribut maps an Attr to its WDXMLAttribut;
	 * when called with false it may return null, which callers here check.
	 */
	final WDXMLNoeud owner;
    /**
     * Order seen by callers. After a reorder it can differ from the DOM's own attribute order, and
     * it never holds namespace declarations. It is null after release.
     */
    private ArrayList<Attr> attributes = null;

    @Override
	public int remove(WDObjet indice) {
        int n = indice.getInt();
        long taille = size();
        // Converts the 1-based index to 0-based. With 3 attributes, index 3 gives n = 2 and
        // passes; index 4 gives n = 3 and raises an error that reports 4 and 3.
        n = n - 1;
        if (n < 0 || n >= taille) {
            WDErreurManager.raiseError(Messages.getBundleText(messages[0], String.valueOf(n + 1), String.valueOf(taille)));
        }
        Node xmlNode = this.owner.getNode();
        Attr node = this.attributes.get(n);
        DebugLog.assertNotNull(node, messages[1]);
        // Removal happens only on an element node; otherwise nothing changes and 0 is returned.
        if (node != null && xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            // The Attr returned by removeAttributeNode is then used to find its wrapper and to
            // drop it from the list.
            node = ((Element) xmlNode).removeAttributeNode(node);
            // The existing wrapper, looked up without creating one, is detached from the owner.
            WDXMLAttribut removed = this.owner.getAttribut(node, false);
            if (removed != null) {
                removed.detach();
            }
            // Returns 1 only if the Attr was also present in the list.
            if (this.attributes.remove(node)) {
                return 1;
            }
        }
        return 0;
    }

    AttributeCollection(WDXMLNoeud owner, Node source) {
        this.owner = owner;
        // A node without attributes has a null NamedNodeMap, as for non-element nodes, and gets an
        // empty list.
        NamedNodeMap attributes = source.getAttributes();
        int leni = 0;
        if (attributes != null) {
            leni = attributes.getLength();
        }
        this.attributes = new ArrayList<Attr>(leni);
        for (int i = 0; i < leni; ++i) {
            Node attr = attributes.item(i);
            // Any name starting with the xmlns prefix, such as xmlns or xmlns:p, is skipped, so
            // indices count only ordinary attributes.
            if (attr.getNodeName().startsWith(messages[3])) continue;
            this.attributes.add((Attr)attr);
        }
    }

    @Override
	public void ensureLoaded() {
        // Loads the owner from its own DOM node, but only while it is not yet loaded.
        if (!this.owner.isLoaded()) {
            this.owner.load(this.owner.getNode());
        }
    }

    @Override
	public WDObjet getElementByName(String nom, boolean bRecherche) {
        if (this.attributes != null && this.size() > 0) {
            // Linear search on the name that DomUtils.getName gives with false; the first match
            // wins.
            for (Attr attr : this.attributes) {
                if (!DomUtils.getName(attr, false).equals(nom)) continue;
                return this.owner.getAttribut(attr, true);
            }
        }
        // When there is no match, or the list is empty or released, a new WDXMLAttribut for that
        // name and owner is returned instead of null. bRecherche is not used.
        return new WDXMLAttribut(nom, this.owner, true);
    }

    @Override
	public void release() {
        if (this.attributes != null) {
            this.attributes.clear();
            this.attributes = null;
        }
    }

    @Override
	public int insertRange(Plage plage, int taille, int octet, WDObjet[] indice) {
        // Range insertion is not supported; the error names this collection's type.
        WDErreurManager.raiseError(Messages.getBundleText(messages[6], this.getNomType()));
        return 0;
    }

    @Override
	public void swap(int n, int nn) {
        try {
            // IndexUtils.convertIndex maps the caller's indices to list positions. A bad position
            // raises the permutation error with the size and the index the exception reports. Only
            // the list order changes, not the DOM.
            ListUtils.swap(this.attributes, IndexUtils.convertIndex(n), IndexUtils.convertIndex(nn));
        }
        catch (ListIndexException e) {
            WDErreurManager.raiseError(Messages.getBundleText(messages[2], "", String.valueOf(this.size()), String.valueOf(e.getIndex())));
        }
    }

    @Override
	public long size() {
        return this.attributes != null ? this.attributes.size() : 0;
    }

    @Override
	public WDObjet getElementAt(long indice) {
        WDObjet res = null;
        // Takes a 0-based index; any index outside 0 to size - 1 yields null rather than an error.
        if (this.attributes != null && this.size() > 0 && indice >= 0L && indice < this.size()) {
            Node attr = this.attributes.get((int)indice);
            // An entry that is not an attribute node also yields null.
            if (attr != null && attr.getNodeType() == Node.ATTRIBUTE_NODE) {
                res = this.owner.getAttribut((Attr) attr, true);
            }
        }
        return res;
    }

    @Override
	public void insert(WDObjet element, WDObjet indice, int type) {
        // checkType gives null when element is not a WDXMLAttribut, which leads to the type error
        // at the end.
        WDXMLAttribut attribut = element.checkType(WDXMLAttribut.class);
        if (attribut != null) {
            Node xmlNode = this.owner.getNode();
            if (xmlNode.getNodeType() != Node.ELEMENT_NODE) {
                WDErreurManager.raiseError(Messages.getBundleText(messages[4]));
            }
            int i = indice.getInt();
            long size = this.size();
            // The index is 1-based and may be one past the end, which appends. With 2 attributes,
            // 3 gives i = 2 and appends; 4 fails.
            --i;
            if (i < 0 || i > size) {
                WDErreurManager.raiseError(Messages.getBundleText(messages[5], String.valueOf(i + 1)));
            }
            // A copy made for this element's document is what gets set on the element, listed and
            // attached, not the caller's attribute.
            WDXMLAttribut copy = (WDXMLAttribut)attribut.cloneFor(xmlNode.getOwnerDocument());
            // setAttributeNode returns the Attr with the same name that it replaced, or null when
            // there was none.
            Attr attr = ((Element) xmlNode).setAttributeNode((Attr) copy.getNode());
            if (attr == null) {
                // New name: the copy goes in at the requested position.
                this.attributes.add(i, (Attr)copy.getNode());
            } else {
                // Same name: the copy takes the replaced attribute's list position, so the
                // requested index is not used.
                int index = this.attributes.indexOf(attr);
                if (index < 0) {
                    // a namespace declaration is not listed (see the constructor): the new attribute is inserted as when none is replaced
                    this.attributes.add(i, (Attr)copy.getNode());
                } else {
                    this.attributes.set(index, (Attr)copy.getNode());
                }
                // The replaced attribute's wrapper, if one exists, is detached.
                WDXMLAttribut replaced = this.owner.getAttribut(attr, false);
                if (replaced != null) {
                    replaced.detach();
                }
            }
            // Attaching comes last, once the copy is in both the DOM and the list.
            copy.attach(this.owner);
        } else {
            WDErreurManager.raiseError(Messages.getBundleText(messages[6], element.getNomType()));
        }
    }

    @Override
	public void move(int n, int nn) {
        try {
            // Same index conversion and error as swap; it moves one entry within the list only.
            ListUtils.move(this.attributes, IndexUtils.convertIndex(n), IndexUtils.convertIndex(nn));
        }
        catch (ListIndexException e) {
            WDErreurManager.raiseError(Messages.getBundleText(messages[2], "", String.valueOf(this.size()), String.valueOf(e.getIndex())));
        }
    }

    @Override
	public WDObjet get(int indice) {
        WDObjet val;
        // Public indices are 1-based. A negative index raises the negative-index error; 0 or a
        // value past the end raises the invalid-index error because getElementAt then returns
        // null.
        if (indice < 0) {
            WDErreurManager.raiseError(Messages.getBundleText(messages[7]));
        }
        if ((val = this.getElementAt(indice - 1)) == null) {
            WDErreurManager.raiseError(Messages.getBundleText(messages[5], String.valueOf(indice)));
        }
        return val;
    }

    @Override
	public IWDParcours createParcours(WDObjet variable, WDObjet indice, WDObjet compteur, WDObjet tri, boolean descendant, boolean sensibleCasse) {
        // The tri argument is not passed on. This collection serves as both the owner and the
        // source of the traversal.
        return new AttributeParcours(this, this, variable, indice, compteur, descendant, sensibleCasse);
    }

    @Override
	public void shuffle() {
    	// Uses the shared RandomUtils.RANDOM and changes only the list order.
    	Collections.shuffle(this.attributes, RandomUtils.RANDOM);
    }

    @Override
	public void reverse() {
        Collections.reverse(this.attributes);
    }

    @Override
	public int add(WDObjet element, int type) {
        // Appends by inserting at size + 1, the one-past-end position that insert accepts. Returns
        // 0 whatever insert did.
        this.insert(element, new WDEntier4(this.size() + 1L), type);
        return 0;
    }

    @Override
	public boolean isAllocated() {
        return true;
    }

    @Override
	public WDObjet createElement() {
        return new WDXMLAttribut();
    }

    @Override
	public Class getElementClass() {
    	return WDXMLAttribut.class;
    }

    @Override
	public void resize(int taille, Plage plage) {
        // Resizing and bulk insertion are rejected with the same unsupported-operation error.
        WDErreurManager.raiseError(Messages.getBundleText(AttributeCollection.messages[6], this.getNomType()));
    }

    @Override
	public int insertAll(int pos, WDObjet[] elements) {
        WDErreurManager.raiseError(Messages.getBundleText(messages[6], this.getNomType()));
        return 0;
    }

    // Decodes a masked string constant
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int i1 = i % 5;
            cs[i] = (char) (c ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 52 : 3 : 15 : 43 : 19));
        }
        return new String(cs).intern();
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

	@Override
	public void razVariable() 
	{
		// Pas d'utilité spécifique ici
	}

	@Override
	public int getCollectionType() {
		return 111;
	}
}
