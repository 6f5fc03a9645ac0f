/*
 * Builds the concrete store for a persistence mode code and holds the behaviour the stores share:
 * `create` maps the code to a store, several window and node hooks do nothing unless a store
 * overrides them, and `buildPath` prefixes a control's path with the names of the controls that
 * contain it.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class AbstractPersistence implements Persistence {

	private static final String UNKNOWN_MODE_MESSAGE = "ERR_MODE_MEMORISATION";

	protected AbstractPersistence() {
	}

	/**
	 * Code 1 gives the shared-preferences store, 2 gives the INI file store, and 3 and 4 give a
	 * ModePersistence with flag 0 and 1. Any other code reports the bundled error text and returns
	 * null, so callers must check for null.
	 */
	public static Persistence create(int type, Object arg) {
		switch (type) {
			case 1:
				return new PreferencesPersistence(arg.toString());
			case 2:
				return new FilePersistence(arg.toString());
			case 4:
				return new ModePersistence(arg, 1);
			case 3:
				return new ModePersistence(arg, 0);
		}
		WDErreurManager.reportError(Messages.getBundleText(UNKNOWN_MODE_MESSAGE));
		return null;
	}

	@Override
	public void onWindowClosed(WDFenetre win) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void setSaved(Champ champ, boolean saved) {
	}

	/**
	 * Walks up `getSuperChamp` recursively, putting the separator and each ancestor's name in
	 * front of the path. For example, with path "", control C inside B inside A (A having no super
	 * control) and separator "/", the result is "/A/B".
	 */
	@Override
	public String buildPath(String path, Champ champ, String separator) {
		ChampControl superChamp = champ.getSuperChamp();
		return superChamp != null ? buildPath(separator + superChamp.getName() + path, superChamp, separator) : path;
	}

	@Override
	public String getNodeName(Element2 elt) {
		return "";
	}

	// Decodes an obfuscated string with a rotating XOR key.
	private static String decrypt(char[] data) {
		int len = data.length;
		for (int i = 0; len > i; i++) {
			int mod = i % 5;
			data[i] = (char) (data[i] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 30 : 65 : 121 : 79 : 88));
		}
		return new String(data).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] data = s.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x1e;
		}
		return data;
	}
}
