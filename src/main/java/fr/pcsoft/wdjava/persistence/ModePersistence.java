/*
 * Keeps field values in a HashMap for as long as this object lives, under slash-separated keys.
 * saveValue stores the field's QUID and checksum next to each value. readSavedValue returns a
 * value only while both still match the field. Window and column calls do nothing.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.HashMap;
import java.util.Map;

/**
 * Mémorisation des valeurs des champs le temps de l'exécution (en mémoire), sans position de fenêtre ni de
 * colonne. Le mode (0 ou 1) en fait deux supports distincts.
 */
public class ModePersistence extends AbstractPersistence {

	/**
	 * For a node key K, entries are K/<property>, K/QUID and K/Checksum, plus any path written
	 * through writeRawValue.
	 */
	private final Map<String, String> valeurs = new HashMap<>();
	private final int mode;

	/**
	 * The first argument is not kept.
	 */
	protected ModePersistence(Object arg, int mode) {
		this.mode = mode;
	}

	@Override
	public int getStorageType() {
		// Mode 0 gives type 1 and mode 1 gives type 2, so the two modes register distinct node
		// names.
		return 1 + mode;
	}

	@Override
	public String getPrefix() {
		return "/";
	}

	@Override
	public String getNodeKey(Element2 elt) {
		// A window is keyed by its own name. Any other element is keyed by its parent window's
		// name, then the buildPath result for a field, then its own name.
		String nodeKey = elt.isFenetre() ? elt.getName()
				: elt.getFenetreMere().getName() + (elt.isChamp() ? buildPath("", (Champ) elt, "/") : "") + "/" + elt.getName();
		elt.setNomNoeudPersistance(nodeKey, getStorageType());
		return nodeKey;
	}

	@Override
	public void saveValue(Champ champ, String propertyName, String value) {
		String node = getNodeKey(champ);
		// QUID and checksum are rewritten on every save, so the latest save decides what later
		// reads compare against.
		valeurs.put(node + "/" + propertyName, value);
		valeurs.put(node + "/QUID", String.valueOf(champ.getQUID()));
		valeurs.put(node + "/Checksum", champ.getChecksum());
	}

	@Override
	public void saveDefault(Champ champ, String value) {
		saveValue(champ, "Valeur", value);
	}

	@Override
	public String readValue(Champ champ) {
		return readSavedValue(champ, "Valeur");
	}

	@Override
	public String readSavedValue(Champ champ, String name) {
		String node = getNodeKey(champ);
		// A field never saved also returns null here, because the stored QUID is null and equals
		// fails.
		if (!String.valueOf(champ.getQUID()).equals(valeurs.get(node + "/QUID")) || !champ.getChecksum().equals(valeurs.get(node + "/Checksum"))) {
			return null;
		}
		return valeurs.get(node + "/" + name);
	}

	@Override
	public WDEntier4 readQuid(Champ champ) {
		String quid = valeurs.get(getNodeKey(champ) + "/QUID");
		return quid == null ? null : new WDEntier4(quid);
	}

	@Override
	public String[] splitPath(String fullPath) {
		String path = fullPath == null ? "" : fullPath;
		int off = path.lastIndexOf('/');
		// Splits at the last slash: "Fen/Champ/Valeur" gives ["Fen/Champ", "Valeur"]. With no
		// slash, off is -1, giving ["", whole path].
		return new String[]{off > -1 ? path.substring(0, off) : "", path.substring(off + 1)};
	}

	@Override
	public void writeRawValue(String path, String value) {
		valeurs.put(path, value);
	}

	@Override
	public String readRawValue(String path) {
		return valeurs.get(path);
	}

	@Override
	public boolean deleteValue(String path) {
		// True only when the path held a non-null value.
		return valeurs.remove(path) != null;
	}

	@Override
	public boolean clearAll() {
		valeurs.clear();
		return true;
	}

	@Override
	public void saveWindowBounds(String node, String position, String size, String state, String checksum) {
	}

	@Override
	public void saveColumnBounds(String nodePath, String quid, String cw, String listCols, String resize, String ghost, String order, String checksum, boolean defaultVal) {
	}

	@Override
	public void saveFlags(String propX, String propY, boolean align, boolean alignMax, boolean alignMaxVert, boolean setVal) {
	}

	@Override
	public WDEntier4[] readWindowBounds() {
		return null;
	}

	@Override
	public WDEntier4[] readWindowState(WDFenetre fenetre) {
		return null;
	}

	@Override
	public WDEntier4[] readColumnBounds(Element2 elt) {
		return null;
	}
}
