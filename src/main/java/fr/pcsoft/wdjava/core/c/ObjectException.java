package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ErrorMessages;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.Component;

/**
 * Classe qui contient les erreurs sur un objet {@link fr.pcsoft.wdjava.core.WDObjet WDObjet}.
 */
public class ObjectException extends WDBaseException {

	private static final String[] messages;

	static {
		char[] mess00 = prepareChars("");
		char[] mess01 = prepareChars("");
		char[] mess02 = prepareChars("");
		char[] mess03 = prepareChars("");
		char[] mess04 = prepareChars("");
		char[] mess05 = prepareChars("");
		char[] mess06 = prepareChars("");
		char[] mess07 = prepareChars("");
		char[] mess08 = prepareChars("");
		char[] mess09 = prepareChars("");
		char[] mess10 = prepareChars("");
		char[] mess11 = prepareChars("");
		char[] mess12 = prepareChars("");
		char[] mess13 = prepareChars("");
		char[] mess14 = prepareChars("");
		char[] mess15 = prepareChars("");
		char[] mess16 = prepareChars("");
		char[] mess17 = prepareChars("");
		char[] mess18 = prepareChars("");
		char[] mess19 = prepareChars("");


		messages = new String[] {
				decodeString(mess00),
				decodeString(mess01),
				decodeString(mess02),
				decodeString(mess03),
				decodeString(mess04),
				decodeString(mess05),
				decodeString(mess06),
				decodeString(mess07),
				decodeString(mess08),
				decodeString(mess09),
				decodeString(mess10),
				decodeString(mess11),
				decodeString(mess12),
				decodeString(mess13),
				decodeString(mess14),
				decodeString(mess15),
				decodeString(mess16),
				decodeString(mess17),
				decodeString(mess18),
				decodeString(mess19),
		};
	}
	/**
	 * Retourne le libellé du message d'erreur correspondant au code d'erreur.
	 * @return libellé du message d'erreur.
	 */
	public String getErrorMessage(int codeErreur) {
		fr.pcsoft.wdjava.core.debug.DebugLog.assertNotNull(cible, messages[0]);
		if (cible==null) {
			return "";
		}


		if (codeErreur>=1000 && codeErreur<2000) {
			// Erreur APCode
			if (!cible.isObjetAPCode()) {
				return Messages.getBundleText(messages[9],cible.getNomType(), Messages.getMenuText(messages[11]));
			}

			switch(codeErreur) {
			case 1000:
				return Messages.getBundleText(messages[15], cible.getString());
			case 1001:
				return Messages.getBundleText(messages[4], ((Component)cible).getName(),
						Messages.getMenuText(messages[8]));
			case 1004:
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
				return Messages.getBundleText(messages[4], ((Component)cible).getName() , ErrorMessages.getMessage(codeErreur));
			}

		}
		return Messages.getBundleText(messages[9],cible.getNomType(), ErrorMessages.getMessage(codeErreur));
	}


	private WDObjet cible = null;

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

		if(tabChr.length < 2) {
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
