/*
 * Exception for brightness operations that carries a numeric error code.
 */
package fr.pcsoft.wdjava.brightness;

import fr.pcsoft.wdjava.core.c.WDBaseException;

public class BrightnessException extends WDBaseException
{
	/**
	 * Stays 0 unless the (int, String) constructor sets it; getErrorCode returns this value.
	 */
	private int	 codeErreur	               = 0;
	
	public BrightnessException(String message)
	{
		super(message);
	}

	@Override
	public final int getErrorCode()
	{
		return codeErreur;
	}

	public BrightnessException(String class_message, String detailed_message)
	{
		super(class_message, detailed_message);
	}

	public BrightnessException(int errorCode,String message)
	{
		super(message);
		codeErreur=errorCode;
	}

}
