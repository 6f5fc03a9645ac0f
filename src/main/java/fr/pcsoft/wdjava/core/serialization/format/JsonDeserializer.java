/*
 * Reads JSON text into WLangage objects by letting each SerializableObject pull its own data.
 * deserialize parses the source, pushes the top value on a stack and hands control to the target.
 * The target calls back readMember, readElement, readInt or getElementCount, which all read from
 * the container on top of the stack. applyValue handles one value: it resets or nulls the target
 * on JSON null, pushes a nested array or object around a recursive deserialize call, and otherwise
 * passes the value's text to setJSONValue. This push/pop order lets nested calls read their own
 * container and then return to the parent's.
 */
package fr.pcsoft.wdjava.core.serialization.format;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.DynamicInstance;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.types.ResettableVariable;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.json.JsonUtils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Transformeur JSON en valeur WLangage. 
 */
public class JsonDeserializer implements Deserializer {
	/**
	 * Constructeur par défaut.
	 */
	public JsonDeserializer() {
		// The top of this stack is the JSON array or object that the current deserialize callback
		// reads from.
		stack = new LinkedList<Object>();
	}
	/**
	 * Applique une valeur en fonction du type de l'objet.
	 * 
	 * @param _json
	 * Objet JSON.
	 * @param _obj
	 * Objet WLangage associé.
	 * @throws SerializationException
	 * En cas d'erreur.
	 */
	private final void applyValue(final Object _json,final WDObjet _obj) throws SerializationException {
		// JSON null empties the target: a variable that can be reset is reset, and any other
		// target receives the WLangage null.
		if( _json == JSONObject.NULL ) {
			final ResettableVariable v = _obj.checkType(ResettableVariable.class);
			
			if( v != null ) {
				v.razVariable();
			}else{
				_obj.setValeur(WDNull.getInstance());
			}
		}else{
			
			final DynamicInstance tab = _obj.checkType(DynamicInstance.class);
			// An unallocated dynamic instance is allocated first so there is an object for the
			// steps below to fill.
			if( tab != null && tab.isAllloue() == false ) {
				tab.allocate();
			}
			
			final SerializableObject po = _obj.checkType(SerializableObject.class);
			
			if( po != null ) {
				
				// A serializable target can only be filled from a container. A scalar such as 42
				// given for it is a deserialization error.
				if( _json instanceof JSONArray || _json instanceof JSONObject ) {
					// The nested container is current only during the target's own callbacks and
					// is removed afterwards, so the caller resumes reading its parent.
					stack.addFirst(_json);
					po.deserialize(this);
					stack.removeFirst();
				}else{
					throw new SerializationException(Messages.getBundleText(strings [0]));
				}
			}else{
				
				// Scalars go through their text form: a JSON string gives its content, and the
				// number 3.5 gives "3.5".
				_obj.setJSONValue(_json.toString());
			}
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void deserialize(WDObjet _source, SerializableObject _obj) throws SerializationException {
		try {
			final JSONTokener tk = new JSONTokener(JsonUtils.getSource(_source));
			
			// The parsed root is pushed without a type check. A scalar root makes both
			// currentObject and currentArray throw on the first callback.
			stack.addFirst(tk.nextValue());
			
			_obj.deserialize(this);	
		}catch( JSONException _e ) {
			// Syntax errors from the tokenizer are reported with the library message as detail.
			throw new SerializationException(Messages.getBundleText(strings [0]), _e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public int readInt(final String _nom) throws SerializationException {
		try {
			// getInt fails on a missing key or on a value it cannot read as a number, and that
			// failure becomes a SerializationException.
			return currentObject().getInt(_nom);
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0], _e.getMessage()));
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override 
	public final void readMember(final String _nom, final WDObjet _obj) throws SerializationException {
		try {
			final JSONObject po = currentObject();
			
			// A member missing under every casing is skipped silently, and the target keeps its
			// current value.
			if( po.has(_nom) == true ) {
				applyValue(po.get(_nom), _obj);
			}else{
				// Recherche du membre sans tenir compte de la casse
				final Iterator<String> it = po.keys();
				// For example, asking for "Name" when the text holds "name" finds it here. The
				// first key that matches while ignoring case wins.
				while( it.hasNext() ) {
					final String cle = it.next();
					if( cle.equalsIgnoreCase(_nom) ) {
						applyValue(po.get(cle), _obj);
						return;
					}
				}
			}
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0], _e.getMessage()));
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override 
	public final void readElement(final int _index,final WDObjet _obj) throws SerializationException {
		try {
			// An index outside the array makes get throw, which is reported as a deserialization
			// error.
			applyValue(currentArray().get(_index), _obj);
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0], _e.getMessage()));
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override 
	public final int getElementCount() throws SerializationException {
		// Goes through currentArray, so this also fails when the current container is an object.
		return currentArray().length();
	}
	/**
	 * Renvoie le tableau JSON en cours de lecture.
	 */
	public final JSONArray currentArray() throws SerializationException {
		// An empty stack and an object on top both end in the "array expected" error.
		if( stack != null && stack.isEmpty() == false ) {
			final Object val = stack.peek();
			if( val instanceof JSONArray ) {
				return (JSONArray) val;
			}
		}
		throw new SerializationException(Messages.getBundleText(strings [1]));
	}
	/**
	 * Renvoie l'objet JSON en cours de lecture.
	 */
	public final JSONObject currentObject() throws SerializationException {
		// An empty stack and an array on top both end in the "object expected" error.
		if( stack != null && stack.isEmpty() == false ) {
			final Object val = stack.peek();
			if( val instanceof JSONObject ) {
				return (JSONObject) val;
			}
		}
		throw new SerializationException(Messages.getBundleText(strings [2]));
	}
	
	private LinkedList<Object> stack = null;
	
	private static final String[] strings = { 
										"ERR_DESERIALISATION_JSON",
										"ERR_JSON_TABLEAU_ATTENDU",
										"ERR_JSON_OBJET_ATTENDU" };

	/** Déchiffre une chaîne par un XOR cyclique sur 5 clés.
     */
    private static String decryptChars(final char[] _caDataToDecrypt) {
        int nLength = _caDataToDecrypt.length;
        char nResultXORModulo;

        for (int i = 0; nLength > i; i++) {
            char c = _caDataToDecrypt[i];
            int nIndice = i;
            int nModulo = nIndice % 5;

            switch (nModulo) {
            case 0:
                nResultXORModulo = 53;
                break;
            case 1:
                nResultXORModulo = 21;
                break;
            case 2:
                nResultXORModulo = 68;
                break;
            case 3:
                nResultXORModulo = 94;
                break;
            default:
                nResultXORModulo = 5;
            }

            _caDataToDecrypt[i] = ((char) (c ^ nResultXORModulo));
        }

        return new String(_caDataToDecrypt).intern();
    }

    /** Prépare une chaîne chiffrée pour {@link #decryptChars(char[])}.
     */
    private static char[] toCharArray(final String _strSource) {
        final char ca[] = _strSource.toCharArray();
        if (ca.length == 1) {
            ca[0] = (char) (ca[0] ^ 5);
        }
        return ca;
    } 
}
