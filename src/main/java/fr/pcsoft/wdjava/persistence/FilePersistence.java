/*
 * Keeps control values, window geometry and table column layouts in one INI file, using IniFile
 * with the section and key names from the `keys` table. Each control's section name comes from
 * `getNodeKey` and is cached on the control. Every value saved for a control is written with the
 * control's QUID and Checksum, and `readSavedValue` returns nothing unless both still match. Line
 * breaks are escaped as %0A and %0D on write and restored on read, so each value stays on one INI
 * line. Raw access splits a slash path into a section and a key through `splitPath`.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ini.IniFile;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;

public class FilePersistence extends AbstractPersistence {

	private final static String storeName = "Fenetre";
	private final static String rootPath = "General";

	/**
	 * Section and key names, picked by index throughout the class. Entries 7/8 and 16/17 are the
	 * same two escape tokens, used on the read side and the write side respectively, and 18 is a
	 * regex that matches a leading slash.
	 */
	private final static String[] keys = {

			"Memorisee",
			"Taille",
			"Etat",
			"Position",
			"Agrandie",
			"Maximisee",
			"Checksum",
			"%0D",
			"%0A",
			"Fantome",
			"Redimensionnable",
			"Largeurs",
			"QUID",
			"Ordre",
			"Colonnes",
			"Valeur",
			"%0D",
			"%0A",
			"^/",
			"QUID",
	};

	private String filePath = "";

	/**
	 * Resolved to a full path once, here, so every IniFile call in the class targets the same
	 * file.
	 */
	protected FilePersistence(String filePath) {
		this.filePath = FileUtils.toFullPath(filePath);
	}

	/**
	 * The cached node name is reused only if it was computed for this store's type (3); otherwise
	 * the section name is rebuilt and stored on the control.
	 */
	@Override
	public void saveValue(Champ champ, String propertyName, String value) {
		String saveNode = champ.getNomNoeudPersistance();
		if (saveNode.equals("") || champ.getTypeSupportPersistance() != getStorageType()) {
			saveNode = getNodeKey(champ);
			champ.setNomNoeudPersistance(saveNode, getStorageType());
		}

		// Escapes "\n" before "\r", so "a\r\nb" is written as "a%0D%0Ab" and the value fits on one
		// INI line.
		String escapedValue = value.replaceAll("\n", keys[17]);
		escapedValue = escapedValue.replaceAll("\r", keys[16]);

		IniFile.writeValue(saveNode, new WDChaine(propertyName), new WDChaine(escapedValue), filePath);
		// QUID and Checksum are saved next to each value so that `readSavedValue` can reject data
		// saved for a control that has since changed.
		IniFile.writeValue(saveNode, new WDChaine(keys[19]), new WDChaine("" + champ.getQUID()), filePath);
		IniFile.writeValue(saveNode, new WDChaine(keys[6]), new WDChaine(champ.getChecksum()), filePath);
	}

	@Override
	public String readValue(Champ champ) {
		return readSavedValue(champ, keys[15]);
	}

	/**
	 * A window uses its own name, a column uses its parent's key followed by "/" and its name, and
	 * a field uses the window name, the ancestor path from `buildPath` and its own name, for
	 * example "FEN/GRP/BTN". Any other element gets an empty path. The normalized result is also
	 * cached on the element.
	 */
	@Override
	public String getNodeKey(Element2 elt) {
		StringBuffer ctxPath = new StringBuffer("");
		if (elt.isFenetre()) {
			ctxPath.append(elt.getName());
		} else if (elt.isColonne()) {
			ctxPath.append(getNodeKey((Element2) elt.getPere()));
			ctxPath.append("/");
			ctxPath.append(elt.getName());
		} else if (elt.isChamp()) {
			ctxPath.append(elt.getFenetreMere().getName());
			ctxPath.append(buildPath("", (ChampControl) elt, "/"));
			ctxPath.append("/");
			ctxPath.append(elt.getName());
		}
		String nodeKey = TextUtils2.normalize(ctxPath.toString());
		elt.setNomNoeudPersistance(nodeKey, getStorageType());
		return nodeKey;
	}

	@Override
	public void saveDefault(Champ champ, String value) {
		saveValue(champ, keys[15], value);
	}

	/**
	 * Reads from the fixed "Fenetre" section in the layout that `saveFlags` writes. Slots 0–1 hold
	 * Position x,y, 2–3 hold Taille, 4 Etat, 5 Maximisee, 6 Agrandie and 7 Memorisee. For example,
	 * Position "10,20" fills slots 0 and 1 with 10 and 20. A missing key, or a pair with no comma,
	 * leaves those slots null.
	 */
	@Override
	public WDEntier4[] readWindowBounds() {
		WDEntier4[] props = new WDEntier4[8];

		String val = IniFile.readValue(storeName, keys[3], null, filePath);

		if (val != null) {
			String[] vals = val.split(",");
			if (vals.length >= 2) {
				props[0] = new WDEntier4(vals[0]);
				props[1] = new WDEntier4(vals[1]);
			}
		}
		val = IniFile.readValue(storeName, keys[1], null, filePath);

		if (val != null) {
			String[] vals = val.split(",");
			if (vals.length >= 2) {
				props[2] = new WDEntier4(vals[0]);
				props[3] = new WDEntier4(vals[1]);
			}
		}

		val = IniFile.readValue(storeName, keys[2], null, filePath);
		if (val != null)
			props[4] = new WDEntier4(val);
		val = IniFile.readValue(storeName, keys[5], null, filePath);
		if (val != null)
			props[5] = new WDEntier4(val);
		val = IniFile.readValue(storeName, keys[4], null, filePath);
		if (val != null)
			props[6] = new WDEntier4(val);
		val = IniFile.readValue(storeName, keys[0], null, filePath);
		if (val != null)
			props[7] = new WDEntier4(val);

		return props;
	}

	/**
	 * Writes into the given section rather than "Fenetre", under the same key names that
	 * `readWindowState` reads back.
	 */
	@Override
	public void saveWindowBounds(String node, String position, String size, String state, String checksum) {
		IniFile.writeValue(node, new WDChaine(keys[3]), new WDChaine(position), filePath);
		IniFile.writeValue(node, new WDChaine(keys[3]), new WDChaine(position), filePath);
		IniFile.writeValue(node, new WDChaine(keys[1]), new WDChaine(size), filePath);
		IniFile.writeValue(node, new WDChaine(keys[2]), new WDChaine(state), filePath);
		IniFile.writeValue(node, new WDChaine(keys[6]), new WDChaine(checksum), filePath);
	}

	/**
	 * When `defaultVal` is false, only the QUID and Checksum are written. When it is true, only
	 * the layout keys are written (widths, column list, resizable, ghost, order). Both calls are
	 * needed for `readColumnBounds` to find a complete entry.
	 */
	@Override
	public void saveColumnBounds(String nodePath, String quid, String cw, String listCols, String resize, String ghost, String order, String checksum, boolean defaultVal) {
		if (!defaultVal) {
			IniFile.writeValue(nodePath, new WDChaine(keys[12]), new WDChaine(quid), filePath);
			IniFile.writeValue(nodePath, new WDChaine(keys[6]), new WDChaine(checksum), filePath);
		} else {
			IniFile.writeValue(nodePath, new WDChaine(keys[11]), new WDChaine(cw), filePath);
			IniFile.writeValue(nodePath, new WDChaine(keys[14]), new WDChaine(listCols), filePath);
			IniFile.writeValue(nodePath, new WDChaine(keys[10]), new WDChaine(resize), filePath);
			IniFile.writeValue(nodePath, new WDChaine(keys[9]), new WDChaine(ghost), filePath);
			IniFile.writeValue(nodePath, new WDChaine(keys[13]), new WDChaine(order), filePath);
		}
	}

	/**
	 * A null path is treated as empty, which gives section "General" and an empty key.
	 */
	@Override
	public String[] splitPath(String fullPath) {
		if (fullPath == null) {
			fullPath = "";
		}
		// `replaceAll` takes a regex, so this removes only a leading slash.
		String path = fullPath.replaceAll(keys[18], "");

		// Everything before the last slash is the section and the rest is the key. For example,
		// "/FEN/BTN/Valeur" gives section "FEN/BTN" and key "Valeur", while "Valeur" alone falls
		// into section "General".
		int off = path.lastIndexOf("/");
		String section;
		if (off > -1) {
			section = path.substring(0, off);
			path = path.substring(off + 1, path.length());
		} else {
			section = rootPath;
		}
		return new String[]{
				section, path
		};
	}

	/**
	 * Window position, size and state are written only when `setVal` is true. The two maximize
	 * flags and Memorisee (set to `setVal`) are always written, so `readWindowBounds` can tell
	 * whether geometry was saved.
	 */
	@Override
	public void saveFlags(String propX, String propY, boolean align, boolean alignMax, boolean alignMaxVert, boolean setVal) {
		if (setVal) {
			IniFile.writeValue(storeName, new WDChaine(keys[3]), new WDChaine(propX), filePath);
			IniFile.writeValue(storeName, new WDChaine(keys[1]), new WDChaine(propY), filePath);
			IniFile.writeValue(storeName, new WDChaine(keys[2]), new WDChaine(align), filePath);
		}
		IniFile.writeValue(storeName, new WDChaine(keys[5]), new WDChaine(alignMax), filePath);
		IniFile.writeValue(storeName, new WDChaine(keys[4]), new WDChaine(alignMaxVert), filePath);
		IniFile.writeValue(storeName, new WDChaine(keys[0]), new WDChaine(setVal), filePath);

	}

	/**
	 * Slots 0–4 hold widths, column list, resizable, ghost and order, in the order
	 * `saveColumnBounds` writes them. A missing key leaves its slot null.
	 */
	@Override
	public WDEntier4[] readColumnBounds(Element2 elt) {
		String val;
		String nodePath = getNodeKey(elt);
		WDEntier4[] values = new WDEntier4[5];

		val = IniFile.readValue(nodePath, keys[11], null, filePath);
		if (val != null)
			values[0] = new WDEntier4(val);

		val = IniFile.readValue(nodePath, keys[14], null, filePath);
		if (val != null)
			values[1] = new WDEntier4(val);

		val = IniFile.readValue(nodePath, keys[10], null, filePath);
		if (val != null)
			values[2] = new WDEntier4(val);
		val = IniFile.readValue(nodePath, keys[9], null, filePath);
		if (val != null)
			values[3] = new WDEntier4(val);
		val = IniFile.readValue(nodePath, keys[13], null, filePath);
		if (val != null)
			values[4] = new WDEntier4(val);
		return values;
	}

	@Override
	public WDEntier4[] readWindowState(WDFenetre fenetre) {
		String nodePath = getNodeKey(fenetre);
		WDEntier4[] values = new WDEntier4[5];

		// A missing Checksum reads as "" and must equal the window's current checksum. On a
		// mismatch the whole result is null rather than partial.
		if (!IniFile.readValue(nodePath, keys[6], "", filePath).equals(fenetre.getChecksum())) {
			return null;
		}

		String val = IniFile.readValue(nodePath, keys[3], null, filePath);

		if (val != null) {
			String[] vals = val.split(",");
			if (vals.length >= 2) {
				values[0] = new WDEntier4(vals[0]);
				values[1] = new WDEntier4(vals[1]);
			}
		}
		val = IniFile.readValue(nodePath, keys[1], null, filePath);

		if (val != null) {
			String[] vals = val.split(",");
			if (vals.length >= 2) {
				values[2] = new WDEntier4(vals[0]);
				values[3] = new WDEntier4(vals[1]);
			}
		}

		val = IniFile.readValue(nodePath, keys[2], null, filePath);
		if (val != null)
			values[4] = new WDEntier4(val);
		return values;
	}

	@Override
	public WDEntier4 readQuid(Champ champ) {
		String nodePath = getNodeKey(champ);
		// Same checksum guard as for windows. The QUID itself is read only after the checksum
		// matches.
		if (!IniFile.readValue(nodePath, keys[6], "", filePath).equals(champ.getChecksum())) {
			return null;
		}

		String val = IniFile.readValue(nodePath, keys[12], null, filePath);
		return new WDEntier4(new WDChaine(val).getString());
	}

	@Override
	public String readRawValue(String nodePath) {
		String[] paths = splitPath(nodePath);

		String valx = IniFile.readValue(paths[0], paths[1], null, filePath);

		if (valx != null) {
			valx = valx.replaceAll(keys[8], "\n");
			valx = valx.replaceAll(keys[7], "\r");
			return valx;
		}

		return null;
	}

	@Override
	public void writeRawValue(String nodePath, String rawValue) {
		String[] paths = splitPath(nodePath);

		String value = rawValue.replaceAll("\n", keys[17]);
		value = value.replaceAll("\r", keys[16]);

		IniFile.writeValue(paths[0], new WDChaine(paths[1]), new WDChaine(value), filePath);
	}

	@Override
	public boolean deleteValue(String nodePath) {
		String[] paths = splitPath(nodePath);
		// First passes NULL for both key and value on the joined path. If IniFile reports false,
		// it retries with the key in section `paths[0]` and a NULL value.
		boolean deleted = IniFile.writeValue(paths[0] + "/" + paths[1], WDObjet.NULL, WDObjet.NULL, filePath);
		if (!deleted) {
			deleted = IniFile.writeValue(paths[0], new WDChaine(paths[1]), WDObjet.NULL, filePath);
		}
		return deleted;
	}

	@Override
	public boolean clearAll() {

		// Removes the whole INI file. Returns false if the file is absent or could not be deleted.
		File fichierIni = new File(filePath);
		if (fichierIni.exists()) {
			return fichierIni.delete();
		}
		return false;
	}

	// Decodes an obfuscated string with a rotating XOR key.
	private static String decrypt(char[] data) {
		int len = data.length;
		for (int i = 0; len > i; i++) {
			int mod = i % 5;
			data[i] = (char) (data[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 79 : 91 : 12 : 49 : 72));
		}
		return new String(data).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] data = s.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x4f;
		}
		return data;
	}

	@Override
	public String getPrefix() {
		return "";
	}

	/**
	 * The value 3 is compared with the control's `getTypeSupportPersistance` in `saveValue` to
	 * decide whether the cached node name can be reused.
	 */
	@Override
	public int getStorageType() {
		return 3;
	}

	@Override
	public String readSavedValue(Champ champ, String name) {
		String saveNode = getNodeKey(champ);
		String quid = IniFile.readValue(saveNode, keys[19], "", filePath);
		String checksum = IniFile.readValue(saveNode, keys[6], "", filePath);
		// A missing QUID reads as "", which never equals the decimal text of the control's QUID,
		// so an entry without a QUID is treated as not saved.
		if (!quid.equals("" + champ.getQUID()) || !checksum.equals(champ.getChecksum())) {
			return null;
		}
		String valx = IniFile.readValue(saveNode, name, null, filePath);

		if (valx != null) {
			// Undoes the escaping from `saveValue`, turning %0A back into "\n" and %0D back into
			// "\r".
			valx = valx.replaceAll(keys[8], "\n");
			valx = valx.replaceAll(keys[7], "\r");
			return valx;
		}
		return null;
	}
}
