package fr.pcsoft.wdjava.xml;

import javax.xml.parsers.DocumentBuilder;

/**
 * Cache de DocumentBuilder (un par thread).
 */
final class DocumentBuilderCache extends ThreadLocal<DocumentBuilder>
{
	@Override
	protected DocumentBuilder initialValue()
	{
		return DomUtils.createBuilder();
	}
}
