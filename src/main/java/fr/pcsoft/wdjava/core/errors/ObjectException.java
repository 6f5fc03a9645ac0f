/*
 * Builds the localized description of an error raised by a WLangage object. The constructor stores
 * the object with an empty message, getObject exposes it, and getDescription(int) turns an error
 * type code into text by looking up keys in the strings table through Messages. Codes 1000–1999
 * get an object-specific message, mostly built from the component name. Any other code gets a
 * generic message made from the type name and the described code. Only the object captured at
 * construction feeds each description.
 */
package fr.pcsoft.wdjava.core.errors;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.c.WDBaseException;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.Component;

/**
 * {@link BaseException} qui indique que l'exception est issue d'un objet
 * WLangage.
 */
public class ObjectException extends WDBaseException {
	/**
	 * Construit la description de l'exception pour le type donné.
	 * 
	 * @param _type
	 * Type de l'exception.
	 * @return
	 * La description de l'exception.
	 */
	public String getDescription(int _type) {
		// strings[0] is used here as the assertion text, not as a bundle key like the other
		// entries.
		DebugLog.assertNotNull(object, strings[0]);
		// With no object there is nothing to name, so the description is empty rather than failing
		// on the lookups below.
		if( object == null ) {
			return "";
		}
		// Types 1000 à 1999 : message détaillé selon l'objet
		if( _type >= 1000 && _type < 2000 ) {
			// Objects for which isObjetAPCode is false get the generic strings[9] message, with
			// the strings[11] menu text as the operation, whatever code in the range was asked
			// for.
			if( object.isObjetAPCode() == false ) {
				return Messages.getBundleText(strings [9], object.getNomType(), Messages.getMenuText(strings [11],new String[0]));
			}
			final String msg;
			// Every case except 1000 casts the object to Component to get its name, so in this
			// branch the object must be a Component unless the code is 1000. For example, 1011,
			// 1019 and 1020 all give the strings[5] message built from the name and the type name.
			switch( _type ) {
				case 1000:
					msg = Messages.getBundleText(strings [15], object.getString());
					break;
				
				case 1001:
					msg = Messages.getBundleText(strings [4], ((Component) object).getName(), Messages.getMenuText(strings [8],new String[0]));
					break;
				
				case 1004:
					msg = Messages.getBundleText(strings [7], ((Component) object).getName()) + "\n" + Messages.getBundleText(strings [12],object.getNomType());
					break;
				
				case 1005:
					msg = Messages.getBundleText(strings [1], ((Component) object).getName());
					break;
				
				case 1007:
					msg = Messages.getBundleText(strings [4], ((Component) object).getName(), Messages.getMenuText(strings [14],new String[0]));
					break;
				
				case 1008:
					msg = Messages.getBundleText(strings [18], ((Component) object).getName());
					break;
				
				case 1010:
					msg = Messages.getBundleText(strings [4], ((Component) object).getName(), Messages.getMenuText(strings [2],new String[0]));
					break;
				
				case 1011:
				case 1019:
				case 1020:
					msg = Messages.getBundleText(strings [5], ((Component) object).getName(), object.getNomType());
					break;
				
				case 1012:
					msg = Messages.getBundleText(strings [4], ((Component) object).getName(), Messages.getMenuText(strings [17],new String[0]));
					break;
				
				case 1014:
					msg = Messages.getBundleText(strings [19], ((Component) object).getName(), object.getNomType());
					break;
				
				case 1015:
					msg = Messages.getBundleText(strings [16], ((Component) object).getName(), object.getNomType());
					break;
				
				case 1016:
					msg = Messages.getBundleText(strings [3], ((Component) object).getName(), object.getNomType());
					break;
				
				case 1017:
					msg = Messages.getBundleText(strings [10], ((Component) object).getName(), Messages.getMenuText(strings [13],new String[0]));
					break;
				
				case 1018:
					msg = Messages.getBundleText(strings [6], ((Component) object).getName(), object.getNomType());
					break;
				
				default:
					// A code in range with no case, such as 1003, reuses the strings[4] pattern.
					// Where the named cases put menu text, it puts Conversions.describeCode(1003).
					msg = Messages.getBundleText(strings [4], ((Component) object).getName(), Conversions.describeCode(_type));
			}
			return msg;
		}
		// A code outside 1000–1999, such as 2500, gives the strings[9] message with the type name
		// and the described code in the second slot.
		return Messages.getBundleText(strings [9], object.getNomType(), Conversions.describeCode(_type));
	}
	
	/**
	 * Constructeur pour un objet ayant générer une exception dans WLangage.
	 * 
	 * @param _objet 
	 * {@link fr.pcsoft.wdjava.core.WDObjet objet} ayant générer l'exception. 
	 */
	public ObjectException(WDObjet _objet) {
		// The message is left empty because the text comes from getDescription once a type code is
		// known.
		super("");
		object = _objet;
	}
	/**
	 * Indique l'objet qui à générer l'exception. La
	 * méthode {@link #getDescription(int)} utilise cette information pour générer
	 * la description de l'exception.
	 * 
	 * @return 
	 * L'objet ayant généré l'exception.
	 */
	public final WDObjet getObject() {
		return object;
	}
	
	/**
	 * Set only by the constructor; getDescription answers with an empty string while it is null.
	 */
	private WDObjet object = null;
	
	/**
	 * Keys are addressed by index in getDescription, and the indices do not follow the order of
	 * the cases. Inserting or reordering entries therefore changes which message each code gets.
	 */
	private static final String[] strings = {
		"ObjectException sans objet cible", 
		"ERR_OBJET_LECTURE_SEULE", 
		"OP_APPEL_FONCTION", 
		"ERR_OBJET_TYPE_PROPRIETE", 
		"ERR_OBJET_OPERATION", 
		"ERR_OBJET_TYPE_OPERATION", 
		"ERR_OBJET_TYPE_AFFECTATION", 
		"ERR_OBJET_SANS_VALEUR", 
		"OP_LECTURE_PROPRIETE", 
		"ERR_TYPE_OPERATION", 
		"ERR_OBJET_INDIRECTION", 
		"OP_OPERATION", 
		"ERR_TYPE_SANS_VALEUR", 
		"OP_INDIRECTION", 
		"OP_ECRITURE_PROPRIETE", 
		"ERR_OBJET_INCONNU", 
		"ERR_OBJET_TYPE_FONCTION", 
		"OP_AFFECTATION", 
		"ERR_OBJET_INACTIF", 
		"ERR_OBJET_TYPE_CONVERSION"
	};

	/*
	 * Déchiffre une chaîne par un XOR cyclique sur 5 clés.
	 */
    private static String decryptChars(final char[] _caDataToDecrypt) {
        int nLength = _caDataToDecrypt.length;

        for (int i = 0; nLength > i; i++) {
            char nResultXORModulo;

            char c = _caDataToDecrypt[i];
            int nIndice = i;
            int nModulo = nIndice % 5;

            switch (nModulo) {
            case 0:
                nResultXORModulo = 22;
                break;
            case 1:
                nResultXORModulo = 57;
                break;
            case 2:
                nResultXORModulo = 109;
                break;
            case 3:
                nResultXORModulo = 51;
                break;
            default:
                nResultXORModulo = 95;
            }

            _caDataToDecrypt[i] = ((char) (c ^ nResultXORModulo));
        }

        return new String(_caDataToDecrypt).intern();
    }

    /**
     * Prépare une chaîne chiffrée pour {@link #decryptChars(char[])}.
     * @return char[]
     */
    private static char[] toCharArray(final String _strSource) {
        final char ca[] = _strSource.toCharArray();
        if (ca.length == 1) {
            ca[0] = (char) (ca[0] ^ 0x5F);
        }
        return ca;
    }
}
