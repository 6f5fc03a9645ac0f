package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Classe abstraite commune à nombre de gestionnaires de valeur qui ont pour base une classe <code>WDObjet</code>
 * <p>
 */
public abstract class ObjectValue extends SoapValue
{
	/**
	 * La valeur renseignée
	 */
	protected WDObjet	value	= null;

	/**
	 * 
	 * 
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#clear()
	 */
	@Override
	public void clear()
	{
		if( value != null )
		{
			value.release();
			value= null;
		}
	}

	/**
	 * 
	 * 
	 * @return l'instance WinDev.
	 * @see fr.pcsoft.wdjava.ws.soap.SoapValue#getValue()
	 */
	@Override
	public WDObjet getValue()
	{
		return value;
	}

	/**
	 * Retourne une représentation textuelle de la valeur.
	 * <p>
	 * 
	 * @return la chaîne de représenation.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getRawValue().toString();
	}

	/**
	 * Réinitialisation de la valeur.
	 * <p>
	 */
	@Override
	public void reset()
	{
		value= null;
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return getClass();
	}

}
