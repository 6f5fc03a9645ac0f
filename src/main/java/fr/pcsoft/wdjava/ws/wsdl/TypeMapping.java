/*
 * Collects codec handlers, each created by addHandler with this mapping as its context, and
 * resolves element nodes and types by asking the handlers in insertion order. The handler list is
 * created on the first addHandler call, so lookups need at least one handler first. Release clears
 * each handler and drops the list.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.soap.model.CodecHandler;
import fr.pcsoft.wdjava.ws.soap.model.DecodedValue;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;
import fr.pcsoft.wdjava.xml.QName;

import java.util.LinkedList;

/**
 * Collection des gestionnaires d'encodage des types associés à cet élément de définition 
 */
public class TypeMapping extends WsElement
{
	private LinkedList< CodecHandler > codecHandlers = null;
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		super.release();
		if ( codecHandlers != null )
		{
			for( CodecHandler handler : codecHandlers )
			{
				handler.clear();
			}
			codecHandlers.clear();
			codecHandlers = null;
		}
	}
	
	public final ElementType2 findElementType(Object value)
	{
		ElementType2 item = null;
		for(CodecHandler cdc : codecHandlers)
		{
			// A non-QName value is qualified with each handler's namespace in turn, so one string
			// yields a different QName per handler; the first non-null node is returned.
			item = cdc.findNode(value instanceof QName ? (QName)value : new QName(cdc.getNamespace(),value.toString()));
			if(item != null)
			{
				return item;
			}
		}
		return null;
	}
	
	public final DecodedValue findType(Object value)
	{
		DecodedValue item = null;
		for(CodecHandler cdc : codecHandlers)
		{
			// Same per-handler qualification as findElementType, asking each handler for a decoded
			// type instead of a node.
			item = cdc.getTerm(value instanceof QName ? (QName)value : new QName(cdc.getNamespace(),value.toString()));
			if(item != null)
			{
				return item;
			}
		}
		return null;
	}
	
	public CodecHandler addHandler( String location )
	{
		CodecHandler codecHandler = new CodecHandler(location);
		codecHandler.setContext( this );
		if( codecHandlers == null )
			codecHandlers = new LinkedList<CodecHandler>();
		codecHandlers.add( codecHandler );
		return codecHandler;
	}

	public TypeMapping()
	{
		super(new QName(""));		
	}
}
