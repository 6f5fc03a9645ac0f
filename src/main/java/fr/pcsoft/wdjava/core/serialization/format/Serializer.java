package fr.pcsoft.wdjava.core.serialization.format;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;

/**
 * Écriture d'objets WLangage dans un format texte (JSON).
 */
public interface Serializer {

	void beginArray() throws SerializationException;

	void endArray() throws SerializationException;

	void beginObject() throws SerializationException;

	void endObject() throws SerializationException;

	void writeValue(WDObjet source) throws SerializationException;

	void writeInt(String nom, int valeur) throws SerializationException;

	void writeMember(String nom, WDObjet source) throws SerializationException;

	/**
	 * Écrit l'objet source et met le texte obtenu dans la variable destination.
	 */
	void serialize(SerializableObject source, WDObjet destination) throws SerializationException;

	void release();

	String getFormatName();
}
