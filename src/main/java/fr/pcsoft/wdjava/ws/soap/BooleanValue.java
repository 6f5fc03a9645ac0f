package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * Gestionnaire de valeur booléenne.
 * <p>
 */
public class BooleanValue extends SoapValue
{
	/**
	 * La valeur booléenne.
	 */
	private boolean	boolValue	= false;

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
		if( item instanceof Boolean )
		{
			this.boolValue= ((Boolean)item).booleanValue();
		}
		else if( item instanceof SoapObject && ((SoapObject)item).getPropertyCount() == 0 )
		{
			// On tombe sur un nil
			boolValue= false;
		}
		else
		{
			this.boolValue= item != null ? ConversionUtils.parseBoolean( item.toString() ) : false;
		}
		return true;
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
		this.boolValue= value.getBoolean();
	}

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#reset()
	 */
	@Override
	public void reset()
	{
		this.boolValue= false;
	}

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#clear()
	 */
	@Override
	public void clear()
	{
		// Rien de spécifique à faire
	}

	/**
	 * 
	 * 
	 * @return {@inheritDoc}
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#getRawValue()
	 */
	@Override
	public Object getRawValue()
	{
		return boolValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return String.valueOf( boolValue );
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return PropertyInfo.BOOLEAN_CLASS;
	}

	/**
	 * 
	 * 
	 * @return {@inheritDoc}
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#getValue()
	 */
	@Override
	public WDObjet getValue()
	{
		return new WDBooleen( boolValue );
	}

}
