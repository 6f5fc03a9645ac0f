package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Base de déclaration d'une structure réseau liée à un service ou au messages échangés par les services 
 */
public abstract class NamedElement implements Container
{
	private String name = null;
	/**
	 * Le type de port auquel appartient cet élément
	 */
	private PortType owner = null;
	
	public NamedElement(String name )
	{
		setName( name );
	}

	public PortType getOwner()
	{
		return owner;
	}

	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		name = null;
	}

	final void setOwner(PortType owner)
	{
		this.owner = owner;
	}

	final void setName(String name)
	{
		this.name = (name != null ? name : "");
	}
	
	public final String getName()
	{
		return name;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.wsdl.Container#getRoot()
	 */
	@Override
	public Service2 getRoot()
	{
		return null;
	}	
}
