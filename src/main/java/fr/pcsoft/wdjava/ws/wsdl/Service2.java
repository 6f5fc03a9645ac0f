/*
 * Gathers the document registries read from a WSDL location and answers lookups by searching them
 * in creation order, returning the first hit. Names given as plain strings are qualified with each
 * schema's own namespace in turn, while QName arguments are used unchanged. parse builds the whole
 * structure through WsdlParser, and reset releases every schema and clears the list.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ws.WsException;
import fr.pcsoft.wdjava.ws.soap.model.DecodedValue;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;
import fr.pcsoft.wdjava.ws.soap.model.ValueCodec;
import fr.pcsoft.wdjava.xml.QName;

import java.util.LinkedList;

/**
 * Structure de représentation d'un schéma WsDL 
 */
public class Service2 
{
	private final static String errorFormat = "#ERR_WSDL_IMPORT";
	
	private String location = "";
	private LinkedList< DocumentRegistry > schemas = new LinkedList< DocumentRegistry >();
	
	/**
	 * Registries are made here so each one gets this object as its root before joining the search
	 * order.
	 */
	final DocumentRegistry createSchema()
	{
		DocumentRegistry schema = new DocumentRegistry();
		schema.setRoot(this);
		addSchema(schema);
		return schema;
	}
	
	Service2()
	{
		
	}
	
	final Binding findBinding(Object b)
	{
		QName qname;
		for(DocumentRegistry schema : schemas)
		{
			// A QName passes through; any other object is qualified with this schema's namespace
			// via toString, so the same local name is tried per schema and the first schema that
			// knows it wins.
			qname = (b instanceof QName) ? (QName)b : new QName(schema.getNamespace(),b.toString());
			Binding binding = schema.findBinding(qname);
			if(binding != null)
			{
				return binding;
			}
		}
		return null;
	}
	
	public final DecodedValue findType(QName qname)
	{
		// Primitive type names are answered by ValueCodec from the local part without consulting
		// any schema.
		if(ValueCodec.isPrimitive(qname) )
		{
			return ValueCodec.getPrimitiveType(qname.getLocalPart());
		}
		DecodedValue type;
		for(DocumentRegistry schema : schemas)
		{
			// Schemas without a type mapping are skipped.
			type = schema.getTypeMapping() != null ? schema.getTypeMapping().findType(qname) : null;
			if(type != null)
			{
				return type;
			}
		}
		return null;
	}

	public final MessageGroup findMessageGroup(String name)
	{
		for(DocumentRegistry schema : schemas)
		{
			MessageGroup msg = schema.findMessageGroup(new QName(schema.getNamespace(),name));
			if(msg != null)
			{
				return msg;
			}
		}
		return null;
	}
	
	public static final Service2 parse(String szUrl)
	{
		WsdlParser parser = new WsdlParser();
		try
		{
			return parser.parseDocument(szUrl);
		}
		catch (WsException e)
		{
			// A parse failure is reported through the error manager with the URL and the exception
			// message, and null is returned instead of throwing.
			WDErreurManager.reportError( Messages.getBundleText(errorFormat,szUrl) , e.getMessage() );
		}
		return null;
	}
	
	final PortType findPortType(String name)
	{
		PortType portType;
		for(DocumentRegistry schema : schemas)
		{
			portType = schema.findPortType(new QName(schema.getNamespace(),name));
			if(portType != null)
			{
				return portType;
			}
		}
		return null;
	}
	
	final PortRegistry findPortRegistry(Object serviceName)
	{
		QName qname;
		for(DocumentRegistry schema : schemas)
		{
			qname = (serviceName instanceof QName) ? (QName)serviceName : new QName(schema.getNamespace(),serviceName.toString());
			PortRegistry registry = schema.findPortRegistry(qname);
			if(registry != null)
			{
				return registry;
			}
		}
		return null;
	}
	@Override
	public String toString()
	{
		return location;
	}
	
	/**
	 * Unlike the String overload, the QName is used as given for every schema.
	 */
	final PortType findPortType(QName name)
	{
		PortType portType;
		for(DocumentRegistry schema : schemas)
		{
			portType = schema.findPortType(name);
			if(portType != null)
			{
				return portType;
			}
		}
		return null;
	}	
	
	private final void addSchema(DocumentRegistry schema)
	{
		schemas.add(schema);
	}
	
	public void reset()
	{
		// Afterwards location and the schema list are null; the lookups iterate the list, so reset
		// must come only once the structure is no longer used.
		location = null;
		if ( schemas != null )
		{
			for( DocumentRegistry s : schemas )
			{
				s.release();
			}
			schemas.clear();
			schemas = null;
		}
	}
	
	public final ElementType2 findElementType(Object value)
	{
		for(DocumentRegistry schema : schemas)
		{
			ElementType2 elementType = schema.getTypeMapping() != null ? schema.getTypeMapping().findElementType(value) : null;
			if(elementType != null)
			{
				return elementType;
			}
		}
		return null;
	}
	
	public final void setLocation(String location)
	{
		this.location = location;
	}
	
	public final String getLocation()
	{
		return location;
	}
	
	private static char[] prepare(String str)
    {
        char[] sz = str.toCharArray();
        if (sz.length == 1)
            sz[0] ^= 0x59;
        return sz;
    }	

	private static String decode(char[] sz) 
	{	
		final int	nLen = sz.length;
		short nMode = 0;
		char c;
		for(int nIndex = 0 ; nLen > nIndex ; nIndex++,nMode++)
		{
			c = sz[nIndex];
			nMode %=5;			
			sz[nIndex] = (char)((nMode == 0 ? 0x44 : 
				(nMode == 1 ? 0x26 : 
					((nMode == 2 ? 0x16 : 
						((nMode == 3 ? 0x4d : 0x59))))))^c);				
		}
		return (new String(sz)).intern();
	}	
}
