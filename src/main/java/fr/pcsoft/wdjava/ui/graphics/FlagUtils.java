package fr.pcsoft.wdjava.ui.graphics;

/** Lecture des champs d'un mot de drapeaux. */
public class FlagUtils {

	/**
	 * @return l'octet des drapeaux qui commence au bit donné.
	 */
	public static byte extractByte(long flags, int shift) {
		return (byte) ((flags >> shift) & 0xFF);
	}
}
