/*
 * A named element; the no-argument constructor uses the empty name.
 */
package fr.pcsoft.wdjava.ws.wsdl;

public class Param extends NamedElement
{
	public Param()
	{
		this( "" );
	}
	public Param( String name )
	{
		super( name );
	}
}
