/*
 * Holds an operation by name, its owning port type and a single message QName. setXml keeps only
 * the first QName: later calls trip the debug assertion and are otherwise ignored, so the first
 * value wins. The root comes from the port type, which setPortType must set before getRoot is
 * called.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;

/**
 * Détail d'une opération publiée par un service WebService 
 */
public class Operation implements Container 
{
	private final static String assertMessage = "message manquant";
	private PortType portType = null;
	private String name = "";
	private QName xml = null;
	
	public Operation(String name)
	{
		// A null name is stored as "", so getName returns a non-null value until release sets it
		// to null.
		this.name = name != null ? name : "";
	}
	
	public final PortType getPortType()
	{
		return portType;
	}
	
	@Override
	public Service2 getRoot()
	{
		return portType.getRoot();
	}
	
	@Override
	public void release()
	{
		portType = null;
		name = null;
	}
	
	final void setXml(QName xml)
	{
		DebugLog.assertNull(this.xml,assertMessage);
		if(this.xml==null)
		{
			this.xml = xml;
		}
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final QName getXml()
	{
		return xml;
	}

	final void setPortType(PortType portType)
	{
		this.portType = portType;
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
			sz[nIndex] = (char)((nMode == 0 ? 0x2a : 
				(nMode == 1 ? 0x7a : 
					((nMode == 2 ? 0x42 : 
						((nMode == 3 ? 0x24 : 0xd))))))^c);				
		}
		return (new String(sz)).intern();
	}	
	
	private static char[] prepare(String str)
    {
        char[] sz = str.toCharArray();
        if (sz.length == 1)
            sz[0] ^= 0xd;
        return sz;
    }	
}
