package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.soap.model.WsDataType;

/**
 * Classe de base des valeurs d'un argument ou de sa valeur de retour lors d'un appel SOAP.
 * <p>
 */
public abstract class SoapValue extends AbstractWsItem implements Cloneable
{
	private boolean unset= true;

	/**
	 * Retourne une instance du bon type.
	 * 
	 * @param type
	 *           le type de donnée.
	 * @return l'instance, non <code>null</code> ^^.
	 */
	public final static SoapValue forKind( WsDataType type )
	{
		SoapValue toReturn= null;

		switch( type )
		{
			case BOOLEAN:
				toReturn= new BooleanValue();
				break;
			case BASE64:
			case HEXBINARY:
				toReturn= new BufferValue( type == WsDataType.HEXBINARY );
				break;
			case STRING:
				toReturn= new StringValue();
				break;
			case INTEGER:
				toReturn= new SoapInteger();
				break;
			case DOUBLE:
			case DECIMAL:
				toReturn= new DoubleValue();
				break;
			case DATETIME:
				toReturn= new DateTimeValue();
				break;
			case DATE:
				toReturn= new DateValue();
				break;
			case TIME:
				toReturn= new TimeValue();
				break;
			case DURATION:
				toReturn= new SoapDuration();
				break;
			default:
				toReturn= new AnyValue();
				break;
		}
		return toReturn;
	}

	/**
	 * N'a-t-il pas encore été renseigné ?
	 * 
	 * @return <code>true</code> s'il n'a pas été assigné de valeur à ce jour, <code>false</code> sinon.
	 * @see fr.pcsoft.wdjava.ws.soap.AbstractWsItem#isUnset()
	 */
	@Override
	public boolean isUnset()
	{
		return unset;
	}

	protected SoapValue()
	{
		super();
	}

	/**
	 * 
	 * 
	 * @param value
	 *           la valeur à affecter.
	 * @see fr.pcsoft.wdjava.ws.soap.AbstractWsItem#setValue(fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public void setValue( WDObjet value )
	{
		unset= false;
	}

	@Override
	public boolean assignFrom( Object item )
	{
		unset= false;
		return true;
	}

	/**
	 * Retourne une copie mémoire de cet objet.
	 * <p>
	 * 
	 * @return la copie conforme
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Est-ce un type simple ?
	 * <p>
	 * 
	 * @return <code>true</code> si c'est simple, <code>false</code> sinon.
	 * @see fr.pcsoft.wdjava.ws.soap.AbstractWsItem#isSimple()
	 */
	@Override
	public boolean isSimple()
	{
		return true;
	}

	/**
	 * Retourne l'espace de nom utilisé par l'élément.
	 * <p>
	 * 
	 * @return l'espace de nom ou une chaîne vide.
	 */
	@Override
	public String getNamespace()
	{
		return "";
	}

	// Tant qu'elle n'est pas renseignée, c'est l'élément modèle (comme un WsCompositeItem modifié) : pas une occurrence
	@Override
	public boolean isModified()
	{
		return unset;
	}

}
