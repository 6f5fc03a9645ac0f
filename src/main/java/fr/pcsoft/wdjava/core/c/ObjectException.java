/*
 * Exception about a WDObjet target whose text is built on demand from an error code rather than
 * given at construction. A static table holds bundle and menu keys, and getErrorMessage picks keys
 * by code and fills them, through Messages, with the target's name, type name or string. Codes
 * from 1000 to 1999 are APCode errors and get a specific message when the target is an APCode
 * object. Other codes get a generic type-operation message, with the code described by
 * Conversions.
 */
package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.Component;

/**
 * Classe qui contient les erreurs sur un objet {@link fr.pcsoft.wdjava.core.WDObjet WDObjet}.
 */
public class ObjectException extends WDBaseException {

	/**
	 * Keys are read by position in getErrorMessage, so reordering the static block changes which
	 * text each code shows. Index 0 is the assertion text; the rest are bundle or menu keys.
	 */
	private static final String[] messages;

	static {
		char[] mess00 = "ObjectException sans objet cible".toCharArray();
		char[] mess01 = "ERR_OBJET_LECTURE_SEULE".toCharArray();
		char[] mess02 = "OP_APPEL_FONCTION".toCharArray();
		char[] mess03 = "ERR_OBJET_TYPE_PROPRIETE".toCharArray();
		char[] mess04 = "ERR_OBJET_OPERATION".toCharArray();
		char[] mess05 = "ERR_OBJET_TYPE_OPERATION".toCharArray();
		char[] mess06 = "ERR_OBJET_TYPE_AFFECTATION".toCharArray();
		char[] mess07 = "ERR_OBJET_SANS_VALEUR".toCharArray();
		char[] mess08 = "OP_LECTURE_PROPRIETE".toCharArray();
		char[] mess09 = "ERR_TYPE_OPERATION".toCharArray();
		char[] mess10 = "ERR_OBJET_INDIRECTION".toCharArray();
		char[] mess11 = "OP_OPERATION".toCharArray();
		char[] mess12 = "ERR_TYPE_SANS_VALEUR".toCharArray();
		char[] mess13 = "OP_INDIRECTION".toCharArray();
		char[] mess14 = "OP_ECRITURE_PROPRIETE".toCharArray();
		char[] mess15 = "ERR_OBJET_INCONNU".toCharArray();
		char[] mess16 = "ERR_OBJET_TYPE_FONCTION".toCharArray();
		char[] mess17 = "OP_AFFECTATION".toCharArray();
		char[] mess18 = "ERR_OBJET_INACTIF".toCharArray();
		char[] mess19 = "ERR_OBJET_TYPE_CONVERSION".toCharArray();


		messages = new String[] {
				new String(mess00),
				new String(mess01),
				new String(mess02),
				new String(mess03),
				new String(mess04),
				new String(mess05),
				new String(mess06),
				new String(mess07),
				new String(mess08),
				new String(mess09),
				new String(mess10),
				new String(mess11),
				new String(mess12),
				new String(mess13),
				new String(mess14),
				new String(mess15),
				new String(mess16),
				new String(mess17),
				new String(mess18),
				new String(mess19),
		};
	}
	/**
	 * Retourne le libellé du message d'erreur correspondant au code d'erreur.
	 * @return libellé du message d'erreur.
	 */
	public String getErrorMessage(int codeErreur) {
		// The null check below returns an empty string when the exception has no target.
		fr.pcsoft.wdjava.core.debug.DebugLog.assertNotNull(cible, messages[0]);
		if (cible==null) {
			return "";
		}


		// Worked case: code 1001 on an APCode component gives ERR_OBJET_OPERATION with its name
		// and the menu text of OP_LECTURE_PROPRIETE.
		if (codeErreur>=1000 && codeErreur<2000) {
			// Erreur APCode
			if (!cible.isObjetAPCode()) {
				// A target that is not an APCode object gets ERR_TYPE_OPERATION here, with its
				// type name and the OP_OPERATION menu text, whatever the code in this range.
				return Messages.getBundleText(messages[9],cible.getNomType(), Messages.getMenuText(messages[11]));
			}

			// Every case except 1000 reads the name through a Component cast, so the target here
			// is expected to be a Component.
			switch(codeErreur) {
			case 1000:
				return Messages.getBundleText(messages[15], cible.getString());
			case 1001:
				return Messages.getBundleText(messages[4], ((Component)cible).getName(),
						Messages.getMenuText(messages[8]));
			case 1004:
				// Joins the ERR_OBJET_SANS_VALEUR text for the name and the ERR_TYPE_SANS_VALEUR
				// text for the type, separated by a newline.
				return Messages.getBundleText(messages[7], ((Component)cible).getName()) + "\n" +
				Messages.getBundleText(messages[12], cible.getNomType());
			case 1005:
				return Messages.getBundleText(messages[1], ((Component)cible).getName());
			case 1007:
				return Messages.getBundleText(messages[4], ((Component)cible).getName(),
						Messages.getMenuText(messages[14]));
			case 1008:
				return Messages.getBundleText(messages[18], ((Component)cible).getName());
			case 1010:
				return Messages.getBundleText(messages[4], ((Component)cible).getName(),
						Messages.getMenuText(messages[2]));
			case 1011:
			case 1019:
			case 1020:
				return Messages.getBundleText(messages[5], ((Component)cible).getName(), cible.getNomType());
			case 1012:
				return Messages.getBundleText(messages[4], ((Component)cible).getName(),
						Messages.getMenuText(messages[17]));
			case 1014:
				return Messages.getBundleText(messages[19], ((Component)cible).getName(), cible.getNomType());
			case 1015:
				return Messages.getBundleText(messages[16], ((Component)cible).getName(), cible.getNomType());
			case 1016:
				return Messages.getBundleText(messages[3], ((Component)cible).getName(), cible.getNomType());
			case 1017:
				return Messages.getBundleText(messages[10], ((Component)cible).getName(),
						Messages.getMenuText(messages[13]));
			case 1018:
				return Messages.getBundleText(messages[6], ((Component)cible).getName(), cible.getNomType());
			default:
				// Any other code in the range falls back to ERR_OBJET_OPERATION, with
				// Conversions.describeCode of the code in place of an operation label.
				return Messages.getBundleText(messages[4], ((Component)cible).getName() , Conversions.describeCode(codeErreur));
			}

		}
		// Codes outside 1000 to 1999, for example 2500, give ERR_TYPE_OPERATION with the type name
		// and describeCode(2500).
		return Messages.getBundleText(messages[9],cible.getNomType(), Conversions.describeCode(codeErreur));
	}


	private WDObjet cible = null;

	/**
	 * The message passed up is empty; the readable text comes only from getErrorMessage.
	 */
	public ObjectException(WDObjet cible) {
		super("");
		this.cible = cible;
	}

	/**
	 * Retourne l'objet cible de l'exception.
	 * @return L'objet
	 */
	public final WDObjet getTarget() {
		return cible;
	}

	private static char[] prepareChars(String chrString)
	{
		char[] tabChr = chrString.toCharArray();

		if(tabChr.length == 1) {
			tabChr[0] ^= 0x5f;
		}

		return tabChr;
	}

	private static String decodeString(char[] tabChr)
	{
		final int size = tabChr.length;

		for(int i=0; i<size; ++i) {
			switch(i % 5) {
			case 0: tabChr[i] ^= 0x16; break;
			case 1: tabChr[i] ^= 0x39; break;
			case 2: tabChr[i] ^= 0x6d; break;
			case 3: tabChr[i] ^= 0x33; break;
			default: tabChr[i] ^= 0x5f; break;
			}
		}

		return new String(tabChr).intern();
	}

}
