package fr.pcsoft.wdjava.core.xmlio;

import java.io.IOException;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;

/**
 * Écriture XML d'objets WLangage, chaque objet référencé écrit une seule fois.
 */
public interface Serializer {

	void setRootName(String balise);

	String getRootName();

	/**
	 * Écrit l'objet et ceux qu'il référence ; met les octets XML dans la variable donnée.
	 */
	void serializeToBytes(SerializableObject objet, WDObjet destination) throws SerializationException;

	void writeIndented(String ligne) throws IOException;

	void reset();

	void writeField(String balise, WDObjet valeur) throws IOException;

	/**
	 * Each indent() is paired with an unindent() so later lines return to the outer level.
	 */
	void indent();

	void unindent();

	/**
	 * @return le nom de référence de l'objet (son rang), ajouté à ceux à écrire si demandé.
	 */
	String registerObject(WDObjet objet, boolean aEcrire);

	String getCharsetName();
}
