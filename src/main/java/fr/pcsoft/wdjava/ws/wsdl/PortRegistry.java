package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.QName;

import java.util.HashMap;
import java.util.Map;

/**
 * Détail d'un registre de port Web 
 */
public class PortRegistry extends WsElement
{
	private Map< String , SoapOperation > ports = null;
	private boolean strict = false;
	
	public SoapOperation findPort(String operationName,Labelled input,Named output)
	{
		if(ports != null)
		{
			for(SoapOperation o : ports.values())
			{
				if(o.getBaseName().equals(operationName))
				{
					SoapRequest req;
					if(input == null || ((req = o.getRequest()) != null && (((input.getName().equals(req.getName()) || (req.getName().equals("") && input.getName().equals(o.getDefaultInputName())))))))
					{
						if(output == null)
						{
							return o;
						}
						SoapResponse rep;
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
		if ( ports != null )
		{
			for( SoapOperation port : ports.values() )
			{
				port.release();
			}
			ports.clear();
			ports = null;
		}
	}


	private final void addPort(SoapOperation port)
	{
		if(ports == null)
		{
			ports = new HashMap< String , SoapOperation >();
		}
		ports.put(port.getBaseName(),port);
	}

	final void setStrict(boolean strict)
	{
		this.strict = strict;
	}
	
	final SoapOperation createPort(String name)
	{
		SoapOperation port = new SoapOperation(name);
		port.setPortRegistry(this);
		addPort(port);
		return port;
	}
}
