/*
 * Base for WSDL elements identified by a QName and tied to the document registry that holds them;
 * getRoot asks that registry for its Service2, so setSchema must be called before getRoot. Release
 * clears both references.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.xml.QName;

/**
 * Définition de base d'un service Web 
 */
public abstract class WsElement implements Container
{
	private DocumentRegistry schema = null;
	private QName xml = null;
	
	public DocumentRegistry getSchema()
	{
		return schema;
	}
	
	public final QName getXml()
	{
		return xml;
	}

	/* (non-Javadoc)
	 * @see	fr.pcsoft.wdjava.ws.wsdl.Container#release()
	 */
	@Override
	public void release()
	{
		schema = null;
		xml = null;
	}

	public WsElement( QName xml )
	{
		this.xml = xml;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.wsdl.Container#getRoot()
	 */
	@Override
	public Service2 getRoot()
	{
		return schema.getRoot();
	}
	
	final void setSchema(DocumentRegistry schema)
	{
		this.schema = schema;
	}
}
