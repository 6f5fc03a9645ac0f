/*
 * Declares the operations the runtime expects from a dynamic WLangage collection: type and count
 * queries, element creation and lookup by position, value or name, adding, inserting, replacing,
 * removing, moving, swapping and sorting elements, bulk assignment from a ValueList, and creation
 * of an IWDParcours for loop traversal. Implementers also take on the IWDCollection contract.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.CollectionOption;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Collection WLangage (tableau dynamique) : éléments par indice (getElementAt, à partir de 0 ; get, à partir de 1),
 * ajouts, suppressions, tris et parcours.
 */
public interface TraversableCollection extends IWDCollection {

	int getTypeCode();

	boolean isDynamic();

	long getElementCount();

	WDEntier4 getOccurrence();

	Class getElementClass();

	WDObjet createElement();

	/**
	 * Takes an int index while getElementCount() returns a long, so callers narrow the count
	 * before indexing.
	 */
	WDObjet get(int indice);

	WDObjet getElementByName(String nom, boolean autoCreation);

	int indexOf(WDObjet element);

	int addElement(WDObjet element, int positionApres);

	int addElements(WDObjet... elements);

	void addMultiple(WDObjet element, WDObjet... elements);

	int insertElements(int position, WDObjet[] elements);

	void replaceElement(WDObjet ancien, WDObjet nouveau, int position);

	void removeElement(WDObjet element);

	void removeAll();

	void moveElement(int positionAvant, int positionApres);

	void swapElements(int position1, int position2);

	void reverse();

	void sortElements(int colonne, CollectionOption option);

	int sortRange(CollectionOption option, int debut, int fin, WDObjet[] valeurs);

	void setValues(ValueList valeurs);

	void reset();

	void release();

	IWDParcours createTraversal(WDObjet variable, WDObjet debut, WDObjet fin, WDObjet pas, boolean inverse, boolean indice);
}
