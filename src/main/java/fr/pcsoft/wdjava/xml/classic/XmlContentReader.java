package fr.pcsoft.wdjava.xml.classic;

import fr.pcsoft.wdjava.xml.XmlException;

/**
 * Curseur sur les nœuds d'un contenu XML, repérés par leur rang dans l'ordre du document.
 */
public interface XmlContentReader {

	int getPosition();

	/**
	 * Se place sur le nœud de ce rang.
	 */
	void setPosition(int position, int profondeur) throws XmlException;

	/**
	 * Cherche, sous le nœud en cours, le nœud du nom et du type donnés (2 : attribut) ; s'y place s'il existe.
	 */
	void moveTo(String nom, boolean prefixe, int typeNoeud, int options, boolean recursif, int occurrence) throws XmlException;

	/**
	 * @return vrai si le dernier moveTo a trouvé son nœud.
	 */
	boolean hasValue(Object type);

	/**
	 * @return le texte du nœud en cours (valeur d'un attribut, texte d'un élément).
	 */
	String getValue();

	/**
	 * Revient de l'attribut trouvé par moveTo à son élément.
	 */
	void closeElement();
}
