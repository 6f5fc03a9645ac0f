/*
 * Holds a SOAP string value as plain text, filled from a deserialized item or a WLangage value and
 * given back as a WDChaine or as the raw string.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * Valeur SOAP de type chaîne (xsd:string et types dérivés, simpleType).
 */
public class StringValue extends SoapValue
{
	private String text = "";

	@Override
	public boolean assignFrom( Object item )
	{
		super.assignFrom( item );
		// A null item or a SoapObject with no properties (an empty element) becomes the empty
		// string; any other item is stored through its toString().
		text = (item == null || (item instanceof SoapObject && ((SoapObject)item).getPropertyCount() == 0)) ? "" : item.toString();
		return true;
	}

	@Override
	public void setValue( WDObjet value )
	{
		super.setValue( value );
		text = value.getString();
	}

	@Override
	public void reset()
	{
		text = "";
	}

	@Override
	public Object getRawValue()
	{
		return text;
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return PropertyInfo.STRING_CLASS;
	}

	@Override
	public WDObjet getValue()
	{
		return new WDChaine( text );
	}

	@Override
	public String toString()
	{
		return text;
	}
}
