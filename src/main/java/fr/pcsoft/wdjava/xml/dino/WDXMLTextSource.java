package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.xml.XmlException;

/**
 * Interface des objets permettant de retourner une valeur textuelle au format
 * XML.
 */
public interface WDXMLTextSource {
  /**
   * retourne la chaine de caractères sous forme XML.
   * 
   * @param _bDeclXML
   *          si <code>true</code> alors la déclaration XML doit être prèsente.
   * @return la chaine de caractères sous forme XML.
   */
  public String getText(boolean _bDeclXML) throws XmlException;
}
