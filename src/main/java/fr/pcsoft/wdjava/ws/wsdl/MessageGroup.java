/*
 * Keeps the ordered parts of a message, created only through createPart, and finds them by exact
 * name or returns the first one. The part list is built lazily, so a group with no parts has a
 * null list until its first createPart call. Release releases every part and drops the list.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.QName;

import java.util.LinkedList;

/**
 * Description d'un message WsDL composé de parties 
 */
public class MessageGroup extends WsElement
{
	private LinkedList< Part > parts = null;

	/**
	 * Returns the first part, in creation order, whose name equals localPart exactly; null when
	 * none matches or no part exists.
	 */
	public final Part findPart(String localPart)
	{
		if(parts != null && parts.size() > 0)
		{
			for(Part part : parts)
			{
				if(part.getName().equals(localPart))
				{
					return part;
				}
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		super.release();
		if ( parts != null )
		{
			for( Part part : parts )
			{
				part.release();
			}
			parts.clear();
			parts = null;
		}
	}
	final Part createPart(String name)
	{
		Part part = new Part(name);
		addPart(part);
		return part;
	}

	private final void addPart(Part part)
	{
		if(parts == null)
		{
			parts = new LinkedList< Part >();
		}
		parts.add(part);
	}

	public final Part getFirstPart()
	{
		if(parts != null && parts.size() > 0)
		{
			return parts.get(0);
		}
		return null;
	}
	
	public MessageGroup(QName qname)
	{
		super(qname);
	}
}
