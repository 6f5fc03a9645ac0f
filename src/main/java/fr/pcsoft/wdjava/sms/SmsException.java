/*
 * Exception for SMS operations with a numeric error code. The (int, String) constructor stores it,
 * getErrorCode returns it, and the other constructors leave it at 0.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.c.WDBaseException;

public class SmsException extends WDBaseException
{
	private int	 codeErreur	               = 0;
	@Override
	public int getErrorCode()
	{
		return codeErreur;
	}
	public SmsException(String message)
	{
		super(message);
	}
	public SmsException(int errorCode,String message)
	{
		super(message);
		codeErreur=errorCode;
	}
	public SmsException(String class_message, String detailed_message)
	{
		super(class_message, detailed_message);
	}
}
