package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Classe abstraite d'élément WebService.
 *
 *
 */
public abstract class AbstractWsItem implements WsItem {

  private static final String logTag = "copie impossible"; 
	/**
	 * Nom de cet élément.
	 */
	protected String name = "";

	/**
	 * Copie de l'élément par clonage.
	 * @return
	 */
	public WsItem copy() {
		WsItem item = null;
		try {
			item = (WsItem) clone();
		} catch (CloneNotSupportedException e) {
			DebugLog.logError(logTag, e); // en cas d'exception on utilise log

		}
		return item;
	}

	public final void setName(String name) {
		this.name = name;
	}
  public final String getName() {
    return name;
  }

  /**
	 * Remise à zéro de l'objet.
	 */
	public void clear() {
		name = null;
	}
  static private String xorDecode(char[] array) {
    for (int i = 0, length = array.length; length > i; i++) {
      array[i] ^= (i % 5 == 4) ? 'F'
              : (i % 5 == 3) ? 0x12
              : (i % 5 == 2) ? 'Z'
              : (i % 5 == 1) ? '#'
              : 'i';
    }
    return new String(array).intern();
  }

  static private char[] toXorChars(String s) {
    final char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 'F';
    }
    return cs;
  }

}
