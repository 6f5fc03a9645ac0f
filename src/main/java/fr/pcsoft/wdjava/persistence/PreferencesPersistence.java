/*
 * Keeps control values in the application's SharedPreferences, flattening each node path and
 * property name into a single key. `getNodeKey` builds a lowercased, normalized node path and
 * caches it on the element. `saveValue` stores the value together with the control's QUID and
 * checksum, and `readSavedValue` returns the value only while both match. Raw access goes through
 * `splitPath`. The window and column layout methods store nothing and read back null.
 */
package fr.pcsoft.wdjava.persistence;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.StringTokenizer;

public class PreferencesPersistence extends AbstractPersistence {

	private final static String[] keys = {
			"^/",
			"Valeur",
			"QUID",
			"Checksum"

	};

	public PreferencesPersistence(String filePath) {

	}

	/**
	 * Looked up on every call, using the project's APK name as the preferences name.
	 */
	private final SharedPreferences getPreferences() {
		return WDApplication.getInstance().getSharedPreferences(WDApplication.getInstance().getProject().getNomAPK());
	}

	@Override
	public void saveValue(Champ champ, String propertyName, String value) {

		String saveNode = champ.getNomNoeudPersistance();
		if (saveNode.equals("") || champ.getTypeSupportPersistance() != getStorageType()) {
			saveNode = getNodeKey(champ);
			champ.setNomNoeudPersistance(saveNode, getStorageType());
		}

		// A null value is stored as an empty string, so reading it back gives "" rather than null.
		value = value == null ? "" : value;

		SharedPreferences pref = getPreferences();
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			// Keys are the node path, the empty prefix and the property name joined with no
			// separator. For example, node "fen/btn" with "Valeur" gives "fen/btnValeur". The QUID
			// is stored as a long.
			editor.putString(saveNode + getPrefix() + propertyName, value);
			editor.putLong(saveNode + getPrefix() + keys[2], champ.getQUID());
			editor.putString(saveNode + getPrefix() + keys[3], champ.getChecksum());
			editor.commit();
		}
	}

	@Override
	public void writeRawValue(String propertyPath, String value) {

		String[] paths = splitPath(propertyPath);

		SharedPreferences pref = getPreferences();
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(paths[0] + getPrefix() + paths[1], value);
			editor.commit();
		}
	}

	@Override
	public boolean deleteValue(String propertyPath) {

		boolean deleted = false;
		String[] paths = splitPath(propertyPath);

		SharedPreferences pref = getPreferences();
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			String key = paths[0] + getPrefix() + paths[1];
			// The edit is committed only when the key existed. The result tells whether anything
			// was removed.
			if (pref.contains(key)) {
				editor.remove(key);
				deleted = true;
			}
			if (deleted) {
				editor.commit();
			}
		}
		return deleted;
	}

	@Override
	public String readRawValue(String propertyPath) {

		String[] paths = splitPath(propertyPath);

		SharedPreferences pref = getPreferences();
		if (pref != null) {
			return pref.getString(paths[0] + getPrefix() + paths[1], null);
		}

		return null;
	}

	@Override
	public boolean clearAll() {

		// Clears every key in these preferences, not only the ones written through this class.
		// Returns true whenever the preferences are available.
		SharedPreferences pref = getPreferences();
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();

			return true;
		}
		return false;
	}

	@Override
	public String readValue(Champ champ) {
		return readSavedValue(champ, keys[1]);
	}

	@Override
	public String readSavedValue(Champ champ, String name) {

		String saveNode = getNodeKey(champ);

		SharedPreferences pref = getPreferences();
		if (pref != null) {
			// A missing QUID reads as 0 and a missing checksum as "". Both must match the
			// control's current values before the stored property is returned.
			long quid = pref.getLong(saveNode + getPrefix() + keys[2], 0L);
			String checksum = pref.getString(saveNode + getPrefix() + keys[3], "");
			if (quid == champ.getQUID() && checksum.equals(champ.getChecksum())) {
				return pref.getString(saveNode + getPrefix() + name, null);
			}
		}
		return null;
	}

	/**
	 * Drops a leading slash, then joins all tokens except the last as the node and uses the last
	 * token as the property; StringTokenizer skips empty tokens. For example, "/Fen/Btn/Valeur"
	 * gives "fen/btn" and "valeur" after lowercasing. A single token gives an empty node.
	 */
	@Override
	public String[] splitPath(String fullNodePath) {

		if (fullNodePath == null) {
			fullNodePath = "";
		}
		String path = fullNodePath.replaceAll(keys[0], "");
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		StringBuffer newNodePath = new StringBuffer("");
		String propertyName = "";
		while (tokenizer.hasMoreElements()) {
			String tok = tokenizer.nextToken();
			if (tokenizer.countTokens() == 0) {
				propertyName = tok;
				break;
			}
			if (newNodePath.length() > 0) {
				newNodePath.append("/");
			}
			newNodePath.append(tok);
		}

		return new String[]{
				TextUtils2.normalize(newNodePath.toString()).toLowerCase(),
				TextUtils2.normalize(propertyName.toString()).toLowerCase()
		};
	}

	@Override
	public String getNodeKey(Element2 elt) {
		StringBuffer ctxPath = new StringBuffer("");
		if (elt.isFenetre()) {
			ctxPath.append(elt.getName());
		} else if (elt.isColonne()) {
			// Columns take their key from `getNodeName`, which the base class returns as an empty
			// string.
			ctxPath.append(getNodeName(elt));
		} else if (elt.isChamp()) {
			ctxPath.append(elt.getFenetreMere().getName());
			ctxPath.append(buildPath("", (Champ) elt, "/"));
			ctxPath.append("/");
			ctxPath.append(elt.getName());
		}
		String nodeKey = TextUtils2.normalize(ctxPath.toString()).toLowerCase();
		elt.setNomNoeudPersistance(nodeKey, getStorageType());
		return nodeKey;
	}

	@Override
	public void saveDefault(Champ champ, String value) {
		saveValue(champ, keys[1], value);
	}

	// Decodes an obfuscated string with a rotating XOR key.
	private static String decrypt(char[] data) {
		int len = data.length;
		for (int i = 0; len > i; i++) {
			int mod = i % 5;
			data[i] = (char) (data[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 121 : 86 : 75 : 110 : 60));
		}
		return new String(data).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] data = s.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x79;
		}
		return data;
	}

	/**
	 * The value 0 is checked against the control's cached storage type, so a node name cached by
	 * the file store is rebuilt here.
	 */
	@Override
	public int getStorageType() {
		return 0;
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

	/**
	 * This store keeps no QUID or layout entries of its own, so this and the layout readers below
	 * return null.
	 */
	@Override
	public WDEntier4 readQuid(Champ champ) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public WDEntier4[] readColumnBounds(Element2 elt) {
		return null;
	}

	@Override
	public WDEntier4[] readWindowState(WDFenetre fenetre) {
		return null;
	}

	@Override
	public WDEntier4[] readWindowBounds() {
		return null;
	}
}
