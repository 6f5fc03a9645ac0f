package fr.pcsoft.wdjava.core.c;

/**
 * Exception portant un code numérique en plus du libellé.
 */
public class CodedException extends WDBaseException
{
	/*
	 * Propriétés
	 */

	private int code = 0;

	/*
	 * Constructeur
	 */

	/**
	 * Constructeur create une erreur avec un message textuel.
	 * @param messageErreur Le message de l'erreur.
	 */
	public CodedException(String messageErreur)
	{
		super(messageErreur);
	}
	
	public CodedException(String messageErreur, int code)
	{
		super(messageErreur);
		this.code = code;
	}

	public CodedException(String messageErreur, String detail)
	{
		super(messageErreur,detail);
	}

	public CodedException() 
	{
		super("");
	}

	/**
	 * Retourne le code associé à l'exception.
	 * @return
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * Le code, sous le nom que lisent les appelants de WDBaseException.
	 */
	@Override
	public int getErrorCode()
	{
		return code;
	}
}
