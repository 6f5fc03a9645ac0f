/*
 * A named element; a null or missing name becomes "".
 */
package fr.pcsoft.wdjava.ws.wsdl;

public class Fault extends NamedElement implements Named
{
	public Fault()
	{
		this( "" );
	}
	
	public Fault(String name)
	{
		super(name);
	}	
}
