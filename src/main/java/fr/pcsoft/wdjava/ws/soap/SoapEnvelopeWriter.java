package fr.pcsoft.wdjava.ws.soap;

import java.io.IOException;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

/**
 * Enveloppe SOAP dont le corps est écrit selon le type de l'objet émis.
 *
 */
class SoapEnvelopeWriter extends SoapSerializationEnvelope {

	private static final String prefix = "Cannot serialize: ";

	final SoapRequest request;

	/**
	 * Ecriture du corps de la requête
	 *
	 * @throws IOException
	 */
	@Override
	public void writeBody(XmlSerializer writer) throws IOException {

		Marshal marshal = (Marshal) getInfo(null, bodyOut)[3];
		if (marshal != null) {
			marshal.writeInstance(writer, bodyOut);
		} else if (bodyOut instanceof SoapObject) {
			writeObjectBody(writer, (SoapObject) bodyOut);
		} else if (bodyOut instanceof KvmSerializable) {
			writeObjectBody(writer, (KvmSerializable) bodyOut);
		} else {
			throw new RuntimeException(prefix + bodyOut);
		}

	}

	/**
	 * Constructeur
	 * @param request requête
	 * @param version Version de la norme WS utilisée.
	 */
	SoapEnvelopeWriter(SoapRequest request,int version) {
		super(version);
		this.request = request;
	}

	static private String xorDecode(char[] array) {
		for (int i = 0, length = array.length; length > i; i++) {
			array[i] ^= (i % 5 == 4) ? 0x5A
					: (i % 5 == 3) ? 0x13
					: (i % 5 == 2) ? 0x56
					: (i % 5 == 1) ? 0x0A
					: 0x1C;
		}
		return new String(array).intern();
	}

	static private char[] toXorChars(String s) {
		final char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x5A;
		}
		return cs;
	}

}
