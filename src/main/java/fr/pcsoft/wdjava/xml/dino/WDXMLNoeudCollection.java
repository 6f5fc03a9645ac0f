/*
 * Presents the children of a WDXMLNoeud as a collection by forwarding each operation to the owning
 * node, which holds all the state. Reading, iterating, adding, inserting, removing, reordering,
 * method calls and lookups by name each go to the matching child method of the owner, and
 * ensureLoaded is forwarded too. razVariable and release do nothing, since the only field is the
 * owner reference.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

/**
 * Colection d'éléments XML.<br>
 * <br>
 */
class WDXMLNoeudCollection extends WDCollectionBase {

  /**
   * le noeud auquel est associé la colection.
   */
  final WDXMLNoeud owner;

  WDXMLNoeudCollection(final WDXMLNoeud parent) {
    owner = parent;
  }

  @Override
  public Class getElementClass() {
    return WDXMLNoeud.class;
  }

  @Override
  public IWDParcours createParcours(WDObjet _pVariable, WDObjet _pIndex, WDObjet _pCounter, WDObjet _pOrderBy,
      boolean _bReverse, boolean _bCaseSensitive) {
    // Every iteration argument, including the order-by value, is handed to the owner's child
    // iterator.
    return owner.createChildIterator(_pVariable, _pIndex, _pCounter, _pOrderBy, _bReverse, _bCaseSensitive);
  }

  @Override
  public void removeAll() {
    owner.removeAllChildren();
  }

  @Override
  public WDObjet getElementAt(long _index) {
    return owner.getChild(_index);
  }

  @Override
  public long size() {
    return owner.getChildCount();
  }

  @Override
  public int remove(WDObjet _pItem) {
    // The removal result comes straight from the owner, with no index check here.
    return owner.removeChild(_pItem);
  }

  @Override
  public void swap(int _index1, int _index2) {
    owner.swapChildren(_index1, _index2);
  }

  @Override
  public void move(int _indexDepart, int _indexArrivee) {
    owner.moveChildren(_indexDepart, _indexArrivee);
  }

  @Override
  public int add(WDObjet _pItem, int _iCollectionFlags) {
    // Add and insert keep the caller's flags unchanged, so the owner decides whether the item is
    // copied.
    return owner.appendChild(_pItem, _iCollectionFlags);
  }

  @Override
  public void insert(WDObjet _pItem, WDObjet _pPos, int _iCollectionFlags) {
    owner.insertChild(_pItem, _pPos, _iCollectionFlags);
  }

  @Override
  public void reverse() {
    owner.reverseChildren();
  }

  @Override
  public void shuffle() {
    owner.shuffleChildren();
  }

  @Override
  public int invokeMethod(int _id, WDObjet[] _pParams) {
    return owner.invokeChildMethod(_id, _pParams);
  }

  @Override
  public int invokeMethodWithArgs(WDAppelContexte _arg, int _id, int _nbParam, WDObjet[] _pParams) {
    return owner.invokeChildMethodWithArgs(_arg, _id, _nbParam, _pParams);
  }

  @Override
  public void setItemUnsupported(int _index, WDAppelContexte _arg) {
    owner.setChildUnsupported(_index, _arg);
  }

  @Override
  public WDObjet getElementByName(String _sName, boolean _bCaseSensitive) {
    return owner.getChildByName(_sName, _bCaseSensitive);
  }

  @Override
  public WDObjet createElement() {
    return owner.createChild();
  }

  @Override
  public int getCollectionType() {
    // The collection type comes from the owner's children type id rather than from a fixed value.
    return owner.getChildrenTypeId();
  }

  @Override
  public boolean isIterable() {
    return true;
  }

  @Override
  public void ensureLoaded() {
    owner.ensureLoaded();
  }

  @Override
  public void razVariable() {
  }

  @Override
  public void release() {
  }

}
