package fr.pcsoft.wdjava.core.serialization.format;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;

/**
 * Lecture d'objets WLangage depuis un format texte (JSON).
 */
public interface Deserializer {

	/**
	 * Lit le texte de la variable source dans l'objet donné.
	 */
	void deserialize(WDObjet source, SerializableObject objet) throws SerializationException;

	int readInt(String nom) throws SerializationException;

	void readMember(String nom, WDObjet objet) throws SerializationException;

	void readElement(int indice, WDObjet objet) throws SerializationException;

	int getElementCount() throws SerializationException;
}
