/*
 * A named element; the no-argument constructor uses the empty name.
 */
package fr.pcsoft.wdjava.ws.wsdl;

public class Header extends NamedElement implements Labelled
{		
	public Header()
	{
		this( "" );
	}
	
	public Header( String name )
	{
		super( name );
	}	
}
