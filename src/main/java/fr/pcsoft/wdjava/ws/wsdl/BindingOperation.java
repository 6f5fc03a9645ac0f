package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Détail d'une opération publiée par un service WebService 
 */
public class BindingOperation implements Container
{	
	private static final String[] keys = {"style inconnu","document","rpc"};
	private Binding binding = null;
	private String name = "";
	private String action = null;
	private Header input = null;
	private Fault output = null;
	private LinkedList< Param > faults = null;
	private Style style = null;
	private SoapOperation soapOperation = null;
	
	public final SoapOperation getSoapOperation()
	{
		return soapOperation;
	}

	final void setFaults(Collection< Param > faults)
	{
		this.faults = new LinkedList< Param >(faults);
	}
	
	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		soapOperation = null;
		name = null;
		if (input != null)
		{
			input.release();
			input = null;
		}
		if (output != null)
		{
			output.release();
			output = null;
		}
		if (faults != null)
		{
			for(Param p : faults)
			{
				p.release();
			}
			faults.clear();
			faults = null;
		}
	}
	
	final void setAction(String action)
	{
		this.action = action;
	}
	
	public BindingOperation( String name ) 
	{
		this.name = name != null ? name : "";
	}
	
	/**
	 * Renvoi le style des échanges de données de cette opération
	 * @return le style utilisé pour la transmission des données
	 */
	public Style getStyle()
	{
		return style != null ? style : binding.getStyle();
	}
	
	final void setOutput(Fault output)
	{
		this.output = output;
	}
	
	final void setStyleName( String style )
	{
		if( style != null )
		{
			if( style != null && style.equalsIgnoreCase( keys[1] ) )
				this.style = Style.DOCUMENT;
			else
			{
				DebugLog.assertTrue( style.equalsIgnoreCase( keys[2] ) , keys[0] );
				this.style = Style.RPC;
			}
		}
	}
	
	final void setSoapOperation(SoapOperation soapOperation)
	{
		this.soapOperation = soapOperation;
	}

	final void setInput(Header input)
	{
		this.input = input;
	}
	
	/**
	 * Renvoi l'action qui sera utilisée pour activer l'opération lors d'un appel SOAP
	 * @return	la valeur de l'action associée à l'opération
	 */
	public final String getAction()
	{
		return action;
	}
	
	/**
	 * Renvoie la définition complète du service qui permet l'accès à cette opération
	 * @return	la définition complète du service
	 */
	public final Binding getBinding()
	{
		return binding;
	}
	
	/**
	 * Renvoi le nom simple de cette opération (sans le namespace associé)
	 * @return le nom de cette opération
	 */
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
		return soapOperation != null ? soapOperation.getRoot() : null;
	}
	
	/**
	 * Renvoie la définition du message de sortie (output) de cette opération
	 * @return	le détail du message de sortie de cette opération
	 */
	public final Fault getOutput()
	{
		return output;
	}

	final void setBinding(Binding binding)
	{
		this.binding = binding;
	}
	
	/**
	 * Renvoi la définition du message d'entrée (input) de cette opération 
	 * @return le détail du message d'entrée de cette opération
	 */
	public final Header getInput()
	{
		return input;
	}
	
	private static String decode(char[] sz) 
	{	
		final int nLen = sz.length;
		short nMode = 0;
		char c;
		for(int nIndex = 0 ; nLen > nIndex ; nIndex++,nMode++)
		{
			c = sz[nIndex];
			nMode %=5;			
			sz[nIndex] = (char)((nMode == 0 ? 0x7e : 
				(nMode == 1 ? 0x5a : 
					((nMode == 2 ? 0x1e : 
						((nMode == 3 ? 0x9 : 0x2b))))))^c);				
		}
		return (new String(sz)).intern();
	}

	private static char[] prepare(String str)
	{
		char[] sz = str.toCharArray();
		if (sz.length == 1)
		{
			sz[0] ^= 0x2b;
		}			
		return sz;
	}
	
}
