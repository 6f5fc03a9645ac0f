package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;

/**
 * Classe de base des arguments complex (et du type complexe)
 * <p>
 */
public abstract class ComplexValue extends WsCompositeItem implements KvmSerializable, Cloneable
{

	private static final String	logTag= "copie impossible";

	private void releaseChildren()
	{
		if( children != null )
		{
			for( WsItem item : children )
			{
				item.clear();
			}
			children.clear();
			children= null;
		}
	}

	/**
	 * 
	 * 
	 * @param objet
	 *           l'objet à assigner.
	 * @return <code>true</code> si la valeur a été assignée avec succès, <code>false</code> sinon.
	 * @see fr.pcsoft.wdjava.ws.soap.WsCompositeItem#assignFrom(java.lang.Object)
	 */
	@SuppressWarnings( "rawtypes" )
	@Override
	public boolean assignFrom( Object objet )
	{
		releaseChildren();
		if( objet instanceof WsCompositeItem )
		{
			return super.assignFrom( objet );
		}

		if( objet instanceof KvmSerializable )
		{
			KvmSerializable ks= (KvmSerializable)objet;
			final int count= ks.getPropertyCount();
			if( count == 1 && ks.getProperty( 0 ) instanceof Vector<?> )
			{
				return assignFrom( ks.getProperty( 0 ) );
			}

			if( children == null )
			{
				children= new ArrayList<WsItem>();
			}

			// On va essayer de savoir si l'objet à mapper possède un ou plusieurs éléments.
			WsItem first= createChild();
			if( !first.assignFrom( objet ) )
			{
				int i= 0;
				for( ; i < count; i++ )
				{
					// On charge les propriétés
					final WsItem child= createChild();
					if( child.assignFrom( ks.getProperty( i ) ) )
					{
						children.add( child );
					}
				}
			}
			else
			{
				// On a réussi l'assignation du premier élément
				children.add( first );
			}
			return true;
		}

		if( objet instanceof Vector<?> )
		{
			if( children == null )
			{
				children= new ArrayList<WsItem>();
			}

			final Vector<?> vector= (Vector<?>)objet;
			for( Object item : vector )
			{
				final WsItem next= createChild();

				if( next.assignFrom( item ) )
				{
					// On charge les propriétés
					children.add( next );
				}
			}

			return true;
		}

		DebugLog.log( logTag );
		return false;
	}

	public ComplexValue()
	{
		super( 0 );
	}

	/**
	 * Retourne la méthode de création d'une instance pour un élément siulant.
	 * 
	 * @return l'instance, non <code>null</code>.
	 */
	protected abstract WsItem createChild();

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return PropertyInfo.OBJECT_CLASS;
	}

	private static String xorDecode( char[] chars )
	{
		for( int intIdx= 0, intIdxMax= chars.length; intIdxMax > intIdx; intIdx++ )
		{
			switch( intIdx % 5 )
			{
				case 0:
					chars[intIdx]^= (char)87;
					break;
				case 1:
					chars[intIdx]^= (char)95;
					break;
				case 2:
					chars[intIdx]^= (char)60;
					break;

				case 3:
					chars[intIdx]^= (char)46;
					break;

				default:
					chars[intIdx]^= (char)37;
					break;
			}
		}
		return new String( chars ).intern();
	}

	private static char[] toXorChars( String value )
	{
		char[] toReturn= value.toCharArray();
		if (toReturn.length == 1)
		{
			toReturn[0]^= 37;
		}
		return toReturn;
	}

}
