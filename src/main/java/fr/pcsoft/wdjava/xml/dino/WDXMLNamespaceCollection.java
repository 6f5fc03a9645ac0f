/*
 * Keeps the namespace declarations of one XML node as a list of WDXMLNamespace objects and mirrors
 * changes onto the DOM element. The constructor scans the node's attributes and keeps each one
 * whose name starts with the "xmlns:" prefix, storing the text after the prefix together with the
 * attribute value. Insertion and removal change both the list and the element, through addTo and
 * removeFrom, and only when the owner's node is an element. Swap, move, reverse and shuffle
 * reorder only the list. Caller positions are one-based while the list is zero-based, and after
 * release the list is null, so size and getElementAt treat it as empty.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.IndexUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.utils.ListIndexException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Cette colection contient la liste des espaces de nom déclarés pour un élément.<br>
 * <br>
 */
class WDXMLNamespaceCollection extends WDCollectionBase {

  // chaînes décodées au chargement de la classe
  private final static String encodedMessages[] = new String[] {"#ERR_OPERATION_TYPE",
      "#ERR_INDICE_PERMUTATION",
      "#ERR_INDICE_HORS_BORNES",
      "#ERR_XML_ELEMENT_ATTENDU",
      "xmlns:"};

  /**
   * la liste des espaces de nom associés à l'élément.
   */
  private ArrayList<WDXMLNamespace> namespaces;

  /**
   * l'élément XML associé à cette colection d'espace de nom.
   */
  final WDXMLNoeud owner;

  WDXMLNamespaceCollection(WDXMLNoeud parent, Node node) {
    owner = parent;
    // on n'a pas d'espace de nom au départ
    namespaces = new ArrayList<WDXMLNamespace>(3);

    // on fait l'analyse des attributs de l'éléments.
    final NamedNodeMap list = node.getAttributes();
    // DOM nodes other than elements return null from getAttributes, so such a node starts with an
    // empty collection.
    final int nb = list != null ? list.getLength() : 0;
    for (int i = 0; i < nb; i++) {
      // on analyse la liste des attributs.
      final Node child = list.item(i);
      // on recherche les espaces de nom
      final String name = child.getNodeName();
      // Only prefixed declarations match: a plain default "xmlns" attribute has no colon and is
      // not kept. For "xmlns:soap" the stored prefix is "soap".
      if (name.startsWith(encodedMessages[4])) {
        final String ns = name.substring(encodedMessages[4].length());
        namespaces.add(new WDXMLNamespace(ns, child.getNodeValue()));
      }
    }
  }

  @Override
  public void removeAll() {
    final Node node = owner.getNode();
    // On a non-element node nothing is removed and the list stays unchanged.
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      final Iterator<WDXMLNamespace> iterator = namespaces.iterator();
      while (iterator.hasNext()) {
        final WDXMLNamespace namespace = iterator.next();
        namespace.removeFrom((Element) node);
        // Removing through the iterator keeps the loop valid while the list shrinks, and each
        // namespace is taken off the element before it leaves the list.
        iterator.remove();
      }
    }
  }

  @Override
  public IWDParcours createParcours(WDObjet _pVariable, WDObjet _pIndex, WDObjet _pCounter, WDObjet _pOrderBy,
      boolean _bReverse, boolean _bCaseSensitive) {
    // The collection is passed for both of the first two arguments, and _pOrderBy is not passed on
    // to the iterator.
    return new NodeParcours(this, this, _pVariable, _pIndex, _pCounter, _bReverse, _bCaseSensitive);
  }

  @Override
  public int invokeMethod(int _id, WDObjet[] _pParams) {
    // Method calls on this collection are not supported and raise the operation-type error with
    // the collection's type name.
    WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[0], getNomType()));
    return 0;
  }

  @Override
  public int invokeMethodWithArgs(WDAppelContexte _arg, int _id, int _nbParam, WDObjet[] _pParams) {
    WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[0], getNomType()));
    return 0;
  }

  @Override
  public void setItemUnsupported(int _index, WDAppelContexte _arg) {
    WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[0], getNomType()));
  }

  @Override
  public void razVariable() {
  }

  @Override
  public void release() {
    // After this the list is null; size and getElementAt check for that.
    if (namespaces != null) {
      namespaces.clear();
      namespaces = null;
    }
  }

  @Override
  public WDObjet createElement() {
    return new WDXMLNamespace();
  }

  @Override
  public WDObjet getElementAt(long _index) {
    WDObjet wdoret = null;
    // A negative or too large index, an empty list or a released collection gives null rather than
    // an error. The index here is zero-based, so 0 returns the first namespace.
    if (namespaces != null && namespaces.size() > 0 && _index >= 0 && _index < namespaces.size()) {
      final WDXMLNamespace object = namespaces.get((int) _index);
      if (object != null) {
        wdoret = object;
      }
    }
    return wdoret;
  }

  @Override
  public long size() {
    return namespaces != null ? namespaces.size() : 0;
  }

  @Override
  public Class getElementClass() {
    return WDXMLNamespace.class;
  }

  /**
   * Méthode permettant d'ajouter une déclaration d'espace de nom à un noeud.<br>
   */
  @Override
  public int add(WDObjet _pItem, int _iCollectionFlags) {
    // With 2 namespaces this passes position 3, which insert turns into list index 2, the end of
    // the list. The flags go through unchanged, and the return value is 0.
    insert(_pItem, new WDEntier4(size() + 1), _iCollectionFlags);
    return 0;
  }

  @Override
  public void insert(WDObjet _pItem, WDObjet _pPos, int _iCollectionFlags) {
    final WDXMLNamespace nsItem = _pItem.checkType(WDXMLNamespace.class);
    if (nsItem != null) {
      final Node node = owner.getNode();
      // A namespace declaration can only be written on an element node.
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[3]));
      }
      // The position is one-based and the accepted range is 1 to size()+1, where size()+1 appends.
      int idx = _pPos.getInt() - 1;
      if (idx < 0 || idx > size()) {
        WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[2], "" + (idx + 1), "" + size()));
      }
      // sans le bit 1 des options, on ajoute une copie de l'espace de nom
      WDXMLNamespace itemToAdd;
      // When bit value 1 of the flags is set, the caller's object itself is stored; otherwise a
      // clone is stored.
      if ((_iCollectionFlags & 1) != 0) {
        itemToAdd = nsItem;
      } else {
        itemToAdd = (WDXMLNamespace) nsItem.getClone();
      }

      // The declaration is written to the DOM element first, then the object goes into the list at
      // the same position.
      itemToAdd.addTo((Element) node);
      namespaces.add(idx, itemToAdd);
    } else {
      // Any item that is not a WDXMLNamespace raises the operation-type error naming the item's
      // type.
      WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[0], _pItem.getNomType()));
    }
  }

  @Override
  public WDObjet getElementByName(String _sName, boolean _bCaseSensitive) {
    // The name is read as an index by IndexUtils.parseIndex and looked up with getElementAt, so no
    // prefix is compared and _bCaseSensitive is not used.
    return getElementAt(IndexUtils.parseIndex(_sName));
  }

  @Override
  public int remove(WDObjet _pItem) {
    // The item is read as a one-based position, not as a namespace object: an item whose integer
    // value is 1 removes the first entry.
    int idx = _pItem.getInt() - 1;
    if (idx < 0 || idx >= size()) {
      WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[2], "" + (idx + 1), "" + size()));
    }

    Node node = owner.getNode();

    final WDXMLNamespace wns = namespaces.get(idx);
    if (wns != null) {
      // On a non-element node the entry stays in both the list and the DOM, yet 1 is still
      // returned.
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        wns.removeFrom((Element) node);
        namespaces.remove(wns);
      }
    }
    return 1;
  }

  /**
   * Returns the collection type.<br>
   *
   * @return The collection type.
   */
  @Override
  public int getCollectionType() {
    return 111;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isIterable() {
    return true;
  }

  // décodage par XOR avec une clé cyclique de 5 valeurs
  private static String decodeString(char[] chars) {
    int len, indice = 0;
    for (len = chars.length; len > indice; indice++) {
      switch (indice % 5) {
      case 0:
        chars[indice] ^= 4;
        break;
      case 1:
        chars[indice] ^= 62;
        break;
      case 2:
        chars[indice] ^= 83;
        break;
      case 3:
        chars[indice] ^= 100;
        break;
      default:
        chars[indice] ^= 25;
      }
    }

    return new String(chars).intern();
  }

  /**
   * permet de convertir une chaîne de caractères en tableau de caractères pour
   * le décodage.
   * 
   * @param text
   *          : chaîne à transformer.
   * @return le tableau de caractères correspondant à la chaîne.
   */
  private static char[] toCharArray(String text) {
    char[] buf = text.toCharArray();
    if (buf.length == 1) {
      buf[0] ^= 25;
    }
    return buf;
  }

  @Override
  public void swap(int indexA, int indexB) {
    try {
      // Both indexes go through IndexUtils.convertIndex before ListUtils swaps them. A
      // ListIndexException is reported with the size and the index it carries, and the element's
      // attributes are not touched.
      ListUtils.swap(namespaces, IndexUtils.convertIndex(indexA), IndexUtils.convertIndex(indexB));
    } catch (ListIndexException e) {
      WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[1], "", "" + size(), e.getIndex() + ""));
    }
  }

  @Override
  public void move(int oldIndex, int newIndex) {
    try {
      // Same index conversion and error report as swap; only the list order changes.
      ListUtils.move(namespaces, IndexUtils.convertIndex(oldIndex), IndexUtils.convertIndex(newIndex));
    } catch (ListIndexException e) {
      WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[1], "", "" + size(), e.getIndex() + ""));
    }
  }

  @Override
  public void reverse() {
    Collections.reverse(namespaces);
  }

  @Override
  public void shuffle() {
    // RandomUtils.RANDOM supplies the random source; the DOM element is left as it is.
    Collections.shuffle(namespaces, RandomUtils.RANDOM);
  }

}
