package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Structure type de description d'un service Web 
 */
public class PortType extends WsElement
{
	private LinkedList< Operation > operations = null;
	private boolean strict = false;

	final void setStrict(boolean strict)
	{
		this.strict = strict;
	}
	
	final Operation createOperation(String name)
	{
		Operation operation = new Operation(name);
		operation.setPortType(this);
		addOperation(operation);
		return operation;
	}
	
	public PortType(QName qname)
	{
		super(qname);		
	}
	
	private final void addOperation(Operation operation)
	{
		if(operations == null)
		{
			operations = new LinkedList< Operation >();
		}
		operations.add(operation);
	}	
	
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		super.release();
		if ( operations != null )
		{
			for( Operation op : operations )
			{
				op.release();
			}
			operations.clear();
			operations = null;
		}
	}

	public final boolean isStrict()
	{
		return strict;
	}
	
	/**
	 * Renvoi le nombre d'opérations disponible sur le service représenté
	 * @return le nombre d'opérations disponible de ce type de service
	 */
	public final int getOperationCount()
	{
		return operations != null ? operations.size() : 0;
	}
	
	/**
	 * Renvoi un itérateur sur la liste des opérations définies pour le service
	 * 
	 * @return	l'itérateur sur la liste des opérations ou <b>null</b> si aucune n'a été trouvée
	 */
	public Iterator< Operation > getOperations()
	{
		return operations != null ? operations.iterator() : null;
	}
	
	/**
	 * Permet d'obtenir une opération en fonction de sa position dans la liste des opérations proposées 
	 * @param index	la position de l'opération souhaitée
	 * @return	l'opération ou <b>null</b> si aucune n'a été définie pour cet indice
	 */
	public final Operation getOperation(int index)
	{
		if(operations != null && index >= 0 && index < operations.size())
		{
			return operations.get(index);
		}
		return null;
	}
}
