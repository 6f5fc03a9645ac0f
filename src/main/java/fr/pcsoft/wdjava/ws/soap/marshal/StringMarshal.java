/*
 * Registers the XML Schema duration type against SoapDuration in a kSOAP envelope and carries it
 * as plain text. readInstance returns the element's raw text as a String, and writeInstance writes
 * the object's toString.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.SoapDuration;

import java.io.IOException;

import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sérialisation texte des SoapDuration.
 */
public class StringMarshal implements Marshal
{
	private static final String xsdTypeName="duration";

	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException
	{
		// No parsing is done, so a duration that is read comes back as a String rather than a
		// SoapDuration. nextText throws if the element holds child elements.
		return parser.nextText();
	}

	public void register(SoapSerializationEnvelope cm)
	{
		cm.addMapping(cm.xsd, xsdTypeName, SoapDuration.class, this);
	}
	

	public void writeInstance(XmlSerializer writer, Object obj) throws IOException
	{
		// The text is written unchanged, so toString must already give the xsd duration form.
		writer.text(obj.toString());
	}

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
				case 1: mask=54; break;
				case 2: mask=72; break;
				case 3: mask=18; break;
				default: mask=99; break;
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
			chars[0]^=0x63;
		}
		return chars;
	}
}
