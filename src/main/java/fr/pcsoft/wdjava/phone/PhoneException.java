package fr.pcsoft.wdjava.phone;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Exception associée au téléphone de l'appareil
 * 
 */
public class PhoneException extends WDBaseException
{
	private int iErrorCode = 0;

	/**
	 * Constructeur.<br>
	 * Initialise le code erreur
	 * 
	 * @param iErrorCode
	 *          Code erreur
	 * @param sMessage
	 *          Message descriptif de l'erreur
	 */
	public PhoneException(int iErrorCode, String sMessage)
	{
		super(sMessage);
		this.iErrorCode = iErrorCode;
	}

	/**
	 * Constructeur.<br>
	 * Initialise le message de l'exception.
	 * 
	 * @param sMessage
	 *          Message descriptif de l'exception.
	 */
	public PhoneException(String sMessage)
	{
		super(sMessage);
	}

	@Override
	public int getErrorCode()
	{
		return iErrorCode;
	}

}
