package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Classe générale regroupant les exceptions pouvant être déclenchées lors de l'exécution des utilitaires de traitement
 * XML.
 */
public class XmlException extends WDException {

	/**
	 * Constructeur classique.
	 * 
	 * @param message
	 *            paramètre à foutre dans l'exception
	 */
	public XmlException(String message) {
		super(message);
	}

	/**
	 * Constructeur avec spécialisation du message.
	 * 
	 * @param detailMessage0
	 *            premier paramètre à foutre dans l'exception (ce qui va être spécialisé)
	 * @param detailMessage1
	 *            second paramètre de l'exception
	 */
	public XmlException(String detailMessage0, String detailMessage1) {
		super(detailMessage0, detailMessage1);
	}
}
