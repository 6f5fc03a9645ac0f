package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Définition d'une partie de message WsDL associée à un service Web 
 */
public class Part implements Container
{
	private Binding binding = null;
	private String name = "";
	private String location = "";
	
	public final String getLocation()
	{
		return location;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.wsdl.Container#getRoot()
	 */
	@Override
	public Service2 getRoot()
	{
		return binding != null ? binding.getRoot() : null;
	}
	
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		binding = null;
		name = null;
	}	

	final void setLocation(String location)
	{
		this.location = location;
	}
	
	/**
	 * Renvoi le nom de cette partie de message
	 * @return	le nom de cette partie de message
	 */
	public final String getName()
	{
		return name;
	}
	
	final void setBinding(Binding binding)
	{
		this.binding = binding;
	}

	/**
	 * Renvoie la définition du service qui utilise cette partie de message
	 * @return	les infos. de description de ce service
	 */
	public final Binding getBinding()
	{
		return binding;
	}
	
	public Part( String name ) 
	{
		this.name = name != null ? name : "";
	}
}
