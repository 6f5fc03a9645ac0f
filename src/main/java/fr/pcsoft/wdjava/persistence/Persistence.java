/*
 * Declares what a store of remembered field values, window positions and column layouts must
 * offer. That covers node keys for windows and fields, per-field value saves and reads, window and
 * column bounds, raw reads and writes by full path, and deletion.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Support de mémorisation des valeurs des champs, de la position des fenêtres et des colonnes.
 */
public interface Persistence {

	void onWindowClosed(WDFenetre fenetre);

	void reset();

	void setSaved(Champ champ, boolean saved);

	String buildPath(String path, Champ champ, String separator);

	String getNodeName(Element2 elt);

	/**
	 * In ModePersistence this also records the key on the element, along with the storage type.
	 */
	String getNodeKey(Element2 elt);

	int getStorageType();

	String getPrefix();

	void saveValue(Champ champ, String propertyName, String value);

	void saveDefault(Champ champ, String value);

	String readValue(Champ champ);

	String readSavedValue(Champ champ, String name);

	WDEntier4 readQuid(Champ champ);

	void saveWindowBounds(String node, String position, String size, String state, String checksum);

	void saveColumnBounds(String nodePath, String quid, String cw, String listCols, String resize, String ghost, String order, String checksum, boolean defaultVal);

	void saveFlags(String propX, String propY, boolean align, boolean alignMax, boolean alignMaxVert, boolean setVal);

	WDEntier4[] readWindowBounds();

	WDEntier4[] readWindowState(WDFenetre fenetre);

	WDEntier4[] readColumnBounds(Element2 elt);

	/**
	 * Splits a full path in two; ModePersistence returns the parent path and the last segment.
	 */
	String[] splitPath(String fullPath);

	void writeRawValue(String path, String value);

	String readRawValue(String path);

	/**
	 * Supprime la valeur mémorisée sous ce chemin.
	 * @return vrai si une valeur a été supprimée.
	 */
	boolean deleteValue(String path);

	/**
	 * ModePersistence empties its map and always returns true.
	 */
	boolean clearAll();
}
