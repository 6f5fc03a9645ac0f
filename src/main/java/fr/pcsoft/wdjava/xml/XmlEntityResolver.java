package fr.pcsoft.wdjava.xml;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Résolveur d'entités qui ne charge aucune entité externe : chacune est remplacée par un contenu vide.
 */
class XmlEntityResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
