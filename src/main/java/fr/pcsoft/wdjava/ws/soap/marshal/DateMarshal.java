/*
 * Maps the three XML Schema time types onto their value classes in a kSOAP envelope. register
 * binds dateTime, time and date to DateTimeValue, TimeValue and DateValue. readInstance parses
 * element text with IsoDate in the matching format, and writeInstance writes a value's toString as
 * the element text.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.DateTimeValue;
import fr.pcsoft.wdjava.ws.soap.DateValue;
import fr.pcsoft.wdjava.ws.soap.TimeValue;

import java.io.IOException;

import org.kobjects.isodate.IsoDate;
import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Gestion des dates, heures et dates-heures.
 */
public class DateMarshal implements Marshal
{
	/**
	 * The code below reads these by index: 0 is time, 1 is dateTime and 2 is date.
	 */
	private static final String[] xsdDateTypes={"time",
												"dateTime",
												"date"
												};

	public void writeInstance(XmlSerializer writer, Object obj) throws IOException
	{
		writer.text(obj.toString());
	}

	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException
	{
		
		// The name picks the IsoDate format: "time" gives TIME, "date" gives DATE, and every other
		// name, dateTime included, falls back to DATE_TIME. The result is whatever
		// IsoDate.stringToDate returns, not a DateValue, TimeValue or DateTimeValue.
		return IsoDate.stringToDate(parser.nextText(), name.equals(xsdDateTypes[0]) ? IsoDate.TIME : name.equals(xsdDateTypes[2]) ? IsoDate.DATE : IsoDate.DATE_TIME);
	}

	public void register(SoapSerializationEnvelope cm)
	{
		cm.addMapping(cm.xsd, xsdDateTypes[1], DateTimeValue.class, this);
		cm.addMapping(cm.xsd, xsdDateTypes[0], TimeValue.class, this);
		cm.addMapping(cm.xsd, xsdDateTypes[2], DateValue.class, this);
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
				case 0: mask=79; break;
				case 1: mask=57; break;
				case 2: mask=33; break;
				case 3: mask=125; break;
				default: mask=5; break;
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
			chars[0]^=5;
		}
		return chars;
	}
}
