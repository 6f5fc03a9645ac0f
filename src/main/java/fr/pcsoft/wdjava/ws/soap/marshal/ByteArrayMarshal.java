/*
 * Lets a kSOAP serialization envelope carry binary data. register binds xsd hexBinary to
 * BufferValue and xsd base64Binary to byte arrays. readInstance turns element text back into a
 * byte array. writeInstance writes a byte array as encoded text and any other object through its
 * toString.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.core.ByteConverter;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ws.soap.BufferValue;

import java.io.IOException;
import java.util.HexFormat;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Gestion des tableaux d'octets dans KSoap2.
 */
public class ByteArrayMarshal implements Marshal
{
	private static final String[] typeNames={
											"hexBinary",
											"base64Binary"
											};

	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException
	{
		String text=parser.nextText();
		// Only the name hexBinary takes the hex path, so base64Binary and any other name go
		// through the ByteConverter and TextUtils2 decode. parseHex accepts either letter case, so
		// "0aFF" gives {0x0A, (byte)0xFF}, and it throws IllegalArgumentException on an odd length
		// or a non-hex character.
		return name.equals(typeNames[0]) ? HexFormat.of().parseHex(text) : TextUtils2.decode(ByteConverter.toBytes(text));
	}

	public void register(SoapSerializationEnvelope cm)
	{
		// Plain byte arrays map to base64Binary, while hexBinary is bound to BufferValue, whose
		// toString is written unchanged.
		cm.addMapping(cm.xsd, typeNames[1], byteArrayClass, this);
		cm.addMapping(cm.xsd, typeNames[0], BufferValue.class, this);
	}
	

	public void writeInstance(XmlSerializer writer, Object obj) throws IOException
	{
		// hexBinary values come as their text (BufferValue.getRawValue)
		writer.text(obj instanceof byte[] ? ByteConverter.toText(TextUtils2.encode((byte[])obj)) : obj.toString());
	}
	
	/**
	 * The Class object of byte[], used as the Java side of the base64Binary mapping.
	 */
	public static Class byteArrayClass=(new byte[0]).getClass();

	/**
	 * Décodage des chaînes masquées (XOR cyclique sur 5 caractères).
	 */
	private static String unmask(char[] chars)
	{
		for (int i=0; i<chars.length; i++)
		{
			int mask;
			switch (i%5)
			{
				case 0: mask=79; break;
				case 1: mask=56; break;
				case 2: mask=32; break;
				case 3: mask=20; break;
				default: mask=68; break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text)
	{
		char[] chars=text.toCharArray();
		if (chars.length==1)
		{
			chars[0]^=0x44;
		}
		return chars;
	}
}
