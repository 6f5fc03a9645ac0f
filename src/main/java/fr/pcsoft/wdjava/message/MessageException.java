package fr.pcsoft.wdjava.message;

import fr.pcsoft.wdjava.core.c.WDBaseException;

/**
 * Exception associée aux messages
 * 
 */
public class MessageException extends WDBaseException
{
	/**
	 * Constructeur par défaut.<br>
	 * Initialise le message de l'exception.
	 * 
	 * @param sMessage
	 *          Message associé à l'exception
	 */
	public MessageException(String sMessage)
	{
		super(sMessage);
	}
}
