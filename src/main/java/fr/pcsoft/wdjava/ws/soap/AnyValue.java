package fr.pcsoft.wdjava.ws.soap;

/**
 * Valeur SOAP d'un type XSD sans sorte connue (anyType...) : lue et écrite comme son texte, sans type imposé.
 */
public class AnyValue extends StringValue
{
	@SuppressWarnings( "rawtypes" )
	@Override
	public Class getType()
	{
		return Object.class;
	}
}
