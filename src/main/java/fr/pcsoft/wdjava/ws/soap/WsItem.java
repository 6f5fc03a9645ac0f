package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Interface d'une donnée d'un protocole SOAP (noeud).
 * 
 *
 */
public interface WsItem {
	
	/**
	 * Création d'une copie de l'objet en cours.
	 * @return L'objet copié ou null en cas de problème.
	 */
	WsItem copy();
	
	/**
	 * Modification du nom de l'objet (nom dans l'arborescence SOAP).
	 * @param name nom de l'objet
	 */
	void setName(String name);
	
	/**
	 * Indicateur de modification de l'élément.
	 * @return true si l'élément est marqué comme modifié.
	 */
	boolean isModified();
	
	/**
	 * Indicateur d'élément non renseigné.
	 * @return true si cet élément n'a pas reçu de valeur.
	 */
	boolean isUnset();

	/**
	 * Affectation de la valeur d'un autre objet "Ws".
	 * @param sourceItem l'objet"Ws" duquel la valeur de l'objet en cours sera initialisée.
	 * @return true si une valeur a pu être affectée.
	 */
	boolean assignFrom(Object sourceItem);
	
	/**
	 * Retourne la valeur associée à cet item.
	 * @return valeur de cet item.
	 */
	WDObjet getValue();
	
	/**
	 * Retourne la valeur brute utilisée pour la sérialisation.
	 * @return valeur brute de cet item.
	 */
	Object getRawValue();
	
	/**
	 * Remise à zéro (vide) de la valeur associée à cet item.
	 */
	void reset();
	
	/**
	 * Libération de la mémoire occupées par l'objet.
	 */
	void clear();
	
	/**
	 * Indicateur de nature de l'élément, consulté lors de l'affectation d'une valeur.
	 * @return indicateur de nature de l'élément.
	 */
	boolean isSimple();

	/**
	 * Affectation d'une valeur à l'objet
	 * @param value
	 */
	void setValue(WDObjet value);

	/**
	 * Retourne le nom de l'objet (nom dans l'arborescence SOAP).
	 * @return
	 */
	String getName();

	/**
	 * Accesseur du type de cet objet.
	 * @return le type de cet élément.
	 */
	Class getType();
	
	/**
	 * Accesseur de l'espace de nom utilisé par cet élément.
	 * @return espace de nom utilisé par cet élément.
	 */
	String getNamespace();
}
