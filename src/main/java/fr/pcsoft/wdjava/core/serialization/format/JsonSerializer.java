/*
 * Writes WLangage objects as JSON text through a single JSONStringer that grows as calls arrive.
 * serialize lets the source object drive the writing through beginObject/endObject,
 * beginArray/endArray, writeMember, writeInt and writeValue. It then stores the normalized text in
 * the destination as a value typed with the "json" format name. The calls must follow JSON
 * structure: members only inside an object, values only inside an array, and every begin matched
 * by its end. Otherwise the stringer throws and the error is rewrapped as a
 * SerializationException.
 */
package fr.pcsoft.wdjava.core.serialization.format;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Sérialiseur d'objets WLangage en texte JSON.
 */
public class JsonSerializer implements Serializer {
	/**
	 * Constructeur par défaut
	 */
	public JsonSerializer() {
		// There is one stringer per serializer, so each instance builds a single document.
		stringer = new JSONStringer();
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public final void beginArray() throws SerializationException {
		try {
			stringer.array();
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void endArray() throws SerializationException {
		try {
			stringer.endArray();
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public final void writeValue(final WDObjet _source) throws SerializationException {
		try {
			// Missing or unallocated values are written as JSON null rather than skipped, which
			// keeps array positions aligned with the source.
			if( _source == null || _source.isAllloue() == false ) {
				stringer.value(JSONObject.NULL);
			}else{
				final SerializableObject po = _source.checkType(SerializableObject.class);
				if( po != null ) {
					// A serializable value writes its own container at the current position, so it
					// must emit exactly one complete array or object.
					po.serialize(this);
				}else{
					stringer.value(_source.getJSONValue());
				}
			}	
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void beginObject() throws SerializationException {
		try {
			stringer.object();
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void endObject() throws SerializationException {
		try {
			stringer.endObject();
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void writeInt(final String _nom, final int _valeur) throws SerializationException {
		try {
			// A key is accepted only while an object is open; inside an array or at top level the
			// stringer throws.
			stringer.key(_nom);
			stringer.value(_valeur);
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void writeMember(final String _nom, final WDObjet _source) throws SerializationException {
		try {
			stringer.key(_nom);
			// Same value rules as writeValue, applied after the key has been written.
			if( _source == null || _source.isAllloue() == false ) {
				stringer.value(JSONObject.NULL);
			}else{
				final SerializableObject po = _source.checkType(SerializableObject.class);
				if( po != null ) {
					po.serialize(this);
				}else{
					stringer.value(_source.getJSONValue());
				}
			}	
		}catch( JSONException _e ) {
			throw new SerializationException(Messages.getBundleText(strings [0]),_e.getMessage());
		}
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void serialize(final SerializableObject _src,final WDObjet _dest)throws SerializationException { 
		// For example, a source that calls beginObject, writeInt("a", 1) and endObject leaves
		// {"a":1} in the stringer, which is then normalized and stored.
		_src.serialize(this);
		_dest.setValeur(Conversions.toTypedValue(toString(), getFormatName()));
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void release() {
		// After release there is no stringer, so any later write or toString throws a
		// NullPointerException. Call it only once the text has been taken.
		stringer = null;
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String toString() {
		// The stringer's text always passes through JsonUtils.normalize before leaving the
		// serializer, both here and in serialize.
		return JsonUtils.normalize(stringer.toString());
	}
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String getFormatName() {
		return strings [1];
	}
	
	private JSONStringer stringer = null;
	
	private static final String[] strings = {
		"ERR_SERIALISATION_JSON", 
		"json" 
	};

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
                nResultXORModulo = 68;
                break;
            case 1:
                nResultXORModulo = 124;
                break;
            case 2:
                nResultXORModulo = 51;
                break;
            case 3:
                nResultXORModulo = 5;
                break;
            default:
                nResultXORModulo = 36;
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
            ca[0] = (char) (ca[0] ^ 0x24);
        }
        return ca;
    }
}
