package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Gestionnaire de valeur de type date et heure.
 * <p>
 */
public class DateTimeValue extends ObjectValue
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
		WDDateHeure result= value.checkType( WDDateHeure.class );
		if( result == null )
		{
			this.value= ConversionUtils.toWDDateHeure( value, true, true );
		}
		else
		{
			this.value= result.getClone();
		}
	}

	/**
	 * 
	 * 
	 * @return la date peut se convertir en chaîne ^^.
	 * @see fr.pcsoft.wdjava.ws.soap.ObjectValue#getRawValue()
	 */
	@Override
	public Object getRawValue()
	{
		return value != null ? ConversionUtils.toSoapDateTime( (WDDateHeure)value ) : "";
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

		if( item == null )
		{
			value= null;
		}
		else if( item instanceof Date )
		{
			this.value= new WDDateHeure( DateTimeUtils.toDateTimeString( (Date)item ) );
		}
		else if( item instanceof SoapObject && ((SoapObject)item).getPropertyCount() == 0 )
		{
			// On tombe sur un nil
			value= new WDDateHeure();
		}
		else
		{
			WDDateHeure wddate= new WDDateHeure();
			this.value= ConversionUtils.parseDateTime( item.toString(), wddate );
		}
		return true;
	}
}
