package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Gestionnaire de valeur de type heure.
 * <p>
 */
public class TimeValue extends ObjectValue
{

	/**
	 * 
	 * 
	 * @param value
	 *           la valeur à affecter.
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#setValue(fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public void setValue( WDObjet value )
	{
		super.setValue( value );
		WDHeure result= value.checkType( WDHeure.class );
		if( result == null )
		{
			this.value= ConversionUtils.toWDHeure( value, true );
		}
		else
		{
			this.value= result.getClone();
		}
	}

	/**
	 * 
	 * 
	 * @return l'heure peut se convertir en chaîne ^^.
	 * @see fr.pcsoft.wdjava.ws.soap.ObjectValue#getRawValue()
	 */
	@Override
	public Object getRawValue()
	{
		return value != null ? ConversionUtils.toSoapTime( (WDHeure)value ) : "";
	}

	/**
	 * 
	 * 
	 * @param item
	 *           l'objet à assigner.
	 * @return <code>true</code> si la valeur a été assignée avec succès, <code>false</code> sinon.
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#assignFrom(java.lang.Object)
	 */
	@Override
	public boolean assignFrom( Object item )
	{
		super.assignFrom( item );
		if( item instanceof Date )
		{
			this.value= new WDHeure( DateTimeUtils.toTimeString( (Date)item ) );
		}
		else if( item instanceof SoapObject && ((SoapObject)item).getPropertyCount() == 0 )
		{
			// On tombe sur un nil
			value= new WDHeure();
		}
		else
		{
			WDHeure wdheure= new WDHeure();
			this.value= ConversionUtils.parseTime( item != null ? item.toString() : "", wdheure );
		}
		return true;
	}
}
