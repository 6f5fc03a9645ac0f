/*
 * Holds a named endpoint linked to a port type and reaches the owning Service2 root through that
 * port type. The name is never null after construction, because setName stores "" for null, until
 * release clears both fields.
 */
package fr.pcsoft.wdjava.ws.wsdl;

public abstract class Endpoint implements Container
{
	private String name = null;
	private PortType portType = null;
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.wsdl.Container#getRoot()
	 */
	@Override
	public Service2 getRoot()
	{
		return portType != null ? portType.getRoot() : null;
	}	
	
	public Endpoint( String name )
	{
		setName( name );
	}

	final void setPortType(PortType portType)
	{
		this.portType = portType;
	}
	
	public PortType getPortType()
	{
		return portType;
	}
	
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		name = null;
		portType = null;
	}
	
	final void setName(String name)
	{
		this.name = (name != null ? name : "");
	}
	
	public final String getName()
	{
		return name;
	}
}
