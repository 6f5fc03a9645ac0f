package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ws.soap.SoapVersion;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Description d'un service contenu dans un document descriptif de service Web 
 */
public class Binding extends WsElement
{	
	private final static String assertMessage = "style inconnu";
	public final static String RPC_STYLE =  "rpc";
	public final static String DOCUMENT_STYLE = "document";
	private PortRegistry portRegistry = null;
	private LinkedList< BindingOperation > operations = null;
	
	private boolean strict = false;
	
	private SoapVersion soapVersion = SoapVersion.VERSION_11;
	private Style style = Style.RPC;

	final void setPortRegistry(PortRegistry portRegistry)
	{
		this.portRegistry = portRegistry;
	}

	private final void addOperation(BindingOperation operation)
	{
		if(operations == null)
		{
			operations = new LinkedList< BindingOperation >();
		}
		operations.add(operation);
	}
	
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		super.release();
		portRegistry = null;
		if ( operations != null )
		{
			for( BindingOperation op : operations )
			{
				op.release();
			}
			operations.clear();
			operations = null;
		}
	}

	/**
	 * Renvoie le registre des ports définit pour cet endpoint
	 * @return	le registre de tous les ports de l'endpoint associé
	 */
	public final PortRegistry getPortRegistry()
	{
		return portRegistry;
	}
	
	/**
	 * Constructeur de la classe
	 * 
	 * @param qname le qualified name du service décrit dans cette définition
	 */
	public Binding( QName qname ) 
	{
		super(qname);
	}
	
	/**
	 * Renvoi un itérateur sur toutes les {@link BindingOperation} disponible pour ce service.
	 * 
	 * @return l'itérateur ou <b>null</b> si aucune opération n'a été définie
	 */
	public final Iterator< BindingOperation > getOperations()
	{
		return operations != null ? operations.iterator() : null;
	}

	final void setStyleName( String style )
	{
		if( style  != null )
		{
			if( style.equalsIgnoreCase( DOCUMENT_STYLE ) )
				this.style = Style.DOCUMENT;
			else
			{
				DebugLog.assertTrue( style.equalsIgnoreCase( RPC_STYLE ) , assertMessage );
				this.style = Style.RPC;
			}
		}
	}
	
	final BindingOperation createOperation( String name )
	{
		BindingOperation operation = new BindingOperation( name );
		operation.setBinding( this );
		addOperation( operation );
		return operation;
	}
	
	/**
	 * Renvoi le style d'échanges utilisé pour le transport des données dans les messages échangés
	 * @return le style d'échanges qui sera utilisé
	 */
	public Style getStyle()
	{
		return style;
	}
	
	/**
	 * Renvoi la version SOAP nécessaire pour la communication avec le service décrit
	 * @return	la version du protocole SOAP à utiliser lors des échanges
	 */
	public final SoapVersion getSoapVersion()
	{
		return soapVersion;
	}

	final void setStrict( boolean strict )
	{
		this.strict = strict;
	}
	
	final void setSoapVersion(SoapVersion soapVersion)
	{
		this.soapVersion = soapVersion;
	}

	/**
	 * Permet de déterminer si la description du service est déclarée comme stricte 
	 * 
	 * @return 	la valeur vrai si la déclaration du service est déclarée stricte
	 */
	public final boolean isStrict()
	{
		return strict;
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
			sz[nIndex] = (char)((nMode == 0 ? 0x35 : 
				(nMode == 1 ? 0x13 : 
					((nMode == 2 ? 0x1d : 
						((nMode == 3 ? 0x14 : 0x25))))))^c);				
		}
		return (new String(sz)).intern();
	}

	private static char[] prepare(String str)
    {
        char[] sz = str.toCharArray();
        if (sz.length == 1)
            sz[0] ^= 0x25;
        return sz;
    }	
}
