package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Gestionnaire de valeur décimale (appelée Reel ^^).
 * <p>
 */
public class DoubleValue extends SoapValue
{
	/**
	 * La valeur réele
	 */
	private double	number	= 0;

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
		if( item instanceof Number )
		{
			number= ((Number)item).doubleValue();
		}
		else if( item instanceof SoapObject && ((SoapObject)item).getPropertyCount() == 0 )
		{
			// On tombe sur un nil
			number= 0.0;
		}
		else
		{
			number= item != null ? ConversionUtils.parseDouble( item.toString() ) : 0.0;
		}
		return true;
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return Double.class;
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
		this.number= value.getDouble();
	}

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#reset()
	 */
	@Override
	public void reset()
	{
		this.number= 0.0;
	}

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#clear()
	 */
	@Override
	public void clear()
	{
	}

	/**
	 * 
	 * 
	 * @return la valeur brute.
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#getRawValue()
	 */
	@Override
	public Object getRawValue()
	{
		return number;
	}

	/**
	 * 
	 * 
	 * @return l'instance, non <code>null</code>.
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#getValue()
	 */
	@Override
	public WDObjet getValue()
	{
		return new WDReel( number );
	}

	/**
	 * 
	 * 
	 * @return la représentation textuelle.
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#toString()
	 */
	@Override
	public String toString()
	{
		return String.valueOf( number );
	}

}
