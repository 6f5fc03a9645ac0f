package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Exception de base portant un message et un détail optionnel.
 */
public abstract class WDBaseException extends Exception {

	/*
	 * Constructeurs
	 */		
	/**
	 * Constructeur create une erreur avec un message textuel.
	 * @param messageErreur Le message de l'erreur.
	 */
	public WDBaseException(String messageErreur)
	{
		super(messageErreur==null?"":messageErreur);
	}

	public int getCode()
	{
		return 0;
	}

	public int getErrorCode()
	{
		return 0;
	}

	public long getLongValue()
	{
		return 0;
	}

	public WDBaseException(String messageErreur, String detail)
	{
		super(messageErreur==null?"":messageErreur);
		this.detail = detail;
	}

	private String detail = null;
	/*
	 * Accesseurs
	 */
	public String getSource()
	{
		return "";
	}

	public double getNumericValue()
	{
		return 0;
	}

	public String getDetail()
	{
		return detail!=null?detail:"";
	}
	public boolean isRecoverable()
	{
		return false;
	}

	public String getDescription()
	{
		return "";
	}

	public WDObjet getObject() {
		return null;
	}

	public boolean isFatal() {
		return false;
	}
	
	/*
	 * Implémentations
	 */
	public String toString()
	{
		return getMessage();
	}
	

}
