/*
 * Presents a WDXMLNoeud as a WD collection by forwarding each collection operation to that node
 * with the same arguments. The node's own methods therefore decide indices, errors and content.
 * Only getElementClass answers without the node, and it always returns WDXMLNoeud. No state is
 * kept here, so a change made through the delegate is the same change as one made on the node.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.Plage;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

class NoeudCollectionDelegate 
   extends WDCollectionBase
{
    /**
     * Receives every forwarded call; it is set once, in the constructor.
     */
    final WDXMLNoeud owner;

    @Override
	public void ensureLoaded() {
        // Loading is the node's own ensureLoaded, not a separate step for this view.
        this.owner.ensureLoaded();
    }

    @Override
	public int insertRange(Plage plage , int n , int nn , WDObjet[] wDObjetArray) {
        return this.owner.insertRange(plage , n , nn , wDObjetArray);
    }

    @Override
	public IWDParcours createParcours(WDObjet wDObjet , WDObjet wDObjet2 , WDObjet wDObjet3 , WDObjet wDObjet4 , boolean bl , boolean bl2) {
        // All six traversal arguments, including the sort argument, are passed through unchanged.
        return this.owner.createParcours(wDObjet , wDObjet2 , wDObjet3 , wDObjet4 , bl , bl2);
    }

    NoeudCollectionDelegate(WDXMLNoeud owner) {
        this.owner = owner;
    }

    @Override
	public void shuffle() {
        this.owner.shuffle();
    }

    @Override
	public int insertAll(int n , WDObjet[] wDObjetArray) {
        return this.owner.insertAll(n , wDObjetArray);
    }

    @Override
	public void razVariable() {
        this.owner.razVariable();
    }

    @Override
	public void reverse() {
        this.owner.reverse();
    }

    @Override
	public long size() {
        return this.owner.size();
    }

    @Override
	public WDObjet getElementAt(long l) {
        return this.owner.getElementAt(l);
    }

    @Override
	public int add(WDObjet wDObjet, int n) {
        return this.owner.add(wDObjet , n);
    }

    @Override
	public void insert(WDObjet wDObjet, WDObjet wDObjet2, int n) {
        this.owner.insert(wDObjet , wDObjet2 , n);
    }

    @Override
	public boolean isAllocated() {
        // Allocation status comes from the node's isAllloue.
        return this.owner.isAllloue();
    }

    @Override
	public int remove(WDObjet wDObjet) {
        return this.owner.remove(wDObjet);
    }

    @Override
	public void resize(int n, Plage plage) {
        this.owner.resize(n , plage);
    }

    @Override
	public void release() {
        this.owner.release();
    }

    @Override
	public int getCollectionType() {
        return this.owner.getCollectionType();
    }

    @Override
	public void swap(int n, int nn) {
        this.owner.swap(n , nn);
    }

    @Override
	public Class getElementClass() {
    	return WDXMLNoeud.class;
    }

    @Override
	public WDObjet createElement() {
        return this.owner.createElement();
    }

    @Override
	public WDObjet getElementByName(String string, boolean bl) {
        return this.owner.getElementByName(string , bl);
    }

    @Override
	public void move(int n, int nn) {
        this.owner.move(n , nn);
    }
}
