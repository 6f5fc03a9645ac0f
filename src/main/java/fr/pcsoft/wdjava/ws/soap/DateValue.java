package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Gestionnaire de valeur de type date.
 * <p>
 */
public class DateValue extends ObjectValue
{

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
			value= new WDDate( DateTimeUtils.toDateString( (Date)item ) );
		}
		else if( item instanceof SoapObject && ((SoapObject)item).getPropertyCount() == 0 )
		{
			// On tombe sur un nil
			value= new WDDate();
		}
		else
		{
			WDDate date= new WDDate();
			value= ConversionUtils.parseDate( item != null ? item.toString() : "", date );
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getRawValue()
	{
		return value != null ? ConversionUtils.toSoapDate( (WDDate)value ) : "";
	}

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
		WDDate result= value.checkType( WDDate.class );
		if( result == null )
		{
			this.value= ConversionUtils.toWDDate( value, true, true );
		}
		else
		{
			this.value= result.getClone();
		}
	}

}
