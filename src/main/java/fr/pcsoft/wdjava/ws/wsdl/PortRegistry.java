/*
 * Owns the SOAP operations made by createOperation, each linked back to this registry, and finds
 * one by base name plus optional input and output names. Release releases every operation and
 * drops the list.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.QName;

import java.util.LinkedList;

/**
 * Détail d'un registre de port Web 
 */
public class PortRegistry extends WsElement
{
	private LinkedList< SoapOperation > operations = null;
	private boolean strict = false;
	
	/**
	 * Scans in creation order and returns the first operation whose base name matches and whose
	 * request and response fit; a null input or output skips that check.
	 */
	public SoapOperation findOperation(String operationName,Labelled input,Named output)
	{
		if(operations != null)
		{
			for(SoapOperation o : operations)
			{
				if(o.getBaseName().equals(operationName))
				{
					SoapRequest req;
					// The input fits when its name equals the request name, or when the request
					// name is "" and the input name equals the operation's default input name; a
					// missing request never fits.
					if(input == null || ((req = o.getRequest()) != null && (((input.getName().equals(req.getName()) || (req.getName().equals("") && input.getName().equals(o.getDefaultInputName())))))))
					{
						if(output == null)
						{
							return o;
						}
						SoapResponse rep;
						// Same rule for the output, against the response name and the default
						// output name.
						if((rep = o.getResponse()) != null && (((output.getName().equals(rep.getName()) || (rep.getName().equals("") && output.getName().equals(o.getDefaultOutputName()))))))
						{
							return o;
						}
					}
				}
			}
		}
		return null;
	}
	
	public final boolean isStrict()
	{
		return strict;
	}
	
	public PortRegistry(QName qname)
	{
		super(qname);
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
			for( SoapOperation operation : operations )
			{
				operation.release();
			}
			operations.clear();
			operations = null;
		}
	}


	private final void addOperation(SoapOperation operation)
	{
		if(operations == null)
		{
			operations = new LinkedList< SoapOperation >();
		}
		operations.add(operation);
	}

	final void setStrict(boolean strict)
	{
		this.strict = strict;
	}
	
	final SoapOperation createOperation(String name)
	{
		SoapOperation operation = new SoapOperation(name);
		operation.setPortRegistry(this);
		addOperation(operation);
		return operation;
	}
}
