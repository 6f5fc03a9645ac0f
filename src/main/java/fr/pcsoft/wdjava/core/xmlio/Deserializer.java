package fr.pcsoft.wdjava.core.xmlio;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlContentReader;

/**
 * Lecture XML d'objets WLangage et des objets qu'ils référencent.
 */
public interface Deserializer {

	/**
	 * Lit le XML de la variable source dans l'objet donné (et crée les objets référencés).
	 */
	void deserialize2(WDObjet source, SerializableObject objet) throws SerializationException;

	/**
	 * @return l'objet référencé par l'élément en cours, sinon sa valeur.
	 */
	Object readValue(XmlContentReader lecteur) throws SerializationException, XmlException;

	/**
	 * nom is a reference name as written by the serializing side.
	 */
	WDObjet getObject(String nom);

	XmlContentReader getReader();
}
