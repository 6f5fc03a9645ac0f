package fr.pcsoft.wdjava.core.serialization;

import java.io.IOException;

import fr.pcsoft.wdjava.xml.XmlException;

/**
 * Objet WLangage qui s'écrit et se relit lui-même, membre par membre, en JSON (format) ou en XML (xmlio).
 */
public interface SerializableObject {

	void serialize(fr.pcsoft.wdjava.core.serialization.format.Serializer serializer) throws SerializationException;

	void deserialize(fr.pcsoft.wdjava.core.serialization.format.Deserializer deserializer) throws SerializationException;

	void serialize(fr.pcsoft.wdjava.core.xmlio.Serializer serializer) throws IOException;

	void deserialize(fr.pcsoft.wdjava.core.xmlio.Deserializer deserializer) throws SerializationException, XmlException;
}
