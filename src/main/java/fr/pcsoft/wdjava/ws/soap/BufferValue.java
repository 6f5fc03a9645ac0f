package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.ByteConverter;
import fr.pcsoft.wdjava.ws.soap.marshal.ByteArrayMarshal;

import java.util.HexFormat;

/**
 * Gestionnaire de valeur de type buffer.
 * <p>
 */
public class BufferValue extends SoapValue
{
	/**
	 * Le buffer renseigné
	 */
	private byte[]	bytes	= null;

	/**
	 * xsd:hexBinary (sinon xsd:base64Binary)
	 */
	private final boolean	hex;

	BufferValue( boolean hex )
	{
		this.hex= hex;
	}

	@Override
	public void setValue( WDObjet value )
	{
		super.setValue( value );
		this.bytes= value.getDonneeBinaire();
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
		return hex && bytes != null ? HexFormat.of().formatHex( bytes ) : bytes;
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
		return new WDBuffer( bytes );
	}

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#clear()
	 */
	@Override
	public void clear()
	{
		bytes= null;
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return hex ? BufferValue.class : ByteArrayMarshal.byteArrayClass;
	}

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#reset()
	 */
	@Override
	public void reset()
	{
		this.bytes= null;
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
		if( item instanceof byte[] )
		{
			this.bytes= (byte[])item;
		}
		else if( item != null )
		{
			this.bytes= hex ? HexFormat.of().parseHex( item.toString() ) : ByteConverter.toBytes( Conversions.convert( item.toString(), "base64" ) );
		}
		else
		{
			this.bytes= new byte[0];
		}
		return true;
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
		return "";
	}
}
