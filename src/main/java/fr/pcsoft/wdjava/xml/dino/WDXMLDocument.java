/*
 * Wraps a DOM Document created empty at construction. Assigning a string parses it and rebuilds
 * the child list through WDXMLNoeud.load, and reading it as a string serializes the whole document
 * with its XML declaration. Parse and serialize errors are raised through WDErreurManager instead
 * of being thrown.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.xml.DomSerializer;
import fr.pcsoft.wdjava.xml.DomUtils;
import fr.pcsoft.wdjava.xml.XmlException;

import org.w3c.dom.Document;

/**
 * Type WLangage xmlDocument : un document DOM, chargé en lui affectant un texte XML (..Encodage, ..NoeudRacine,
 * ..Version).
 */
public class WDXMLDocument extends WDXMLNoeud {

	public WDXMLDocument() {
		node = DomUtils.newDocument2();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		Document document = (Document) getNode();
		switch (DocumentPropertyMap.propertyIndex[propriete.ordinal()]) {
			case 1:
				// When the parsed text declared no encoding, UTF-8 is reported.
				return new WDChaine(document.getXmlEncoding() == null ? "UTF-8" : document.getXmlEncoding());
			case 2:
				// The root is found among the loaded children by DOM identity, so the same wrapper
				// object comes back each time; when no child wraps the document element, NULL is
				// returned.
				for (long i = 0; i < getChildCount(); i++) {
					WDXMLNoeud fils = (WDXMLNoeud) getChild(i);
					if (fils.node == document.getDocumentElement()) {
						return fils;
					}
				}
				return WDObjet.NULL;
			case 3:
				return new WDChaine(document.getXmlVersion());
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public String getText(boolean declarationXML) throws XmlException {
		return declarationXML ? DomSerializer.serialize((Document) getNode(), getNode(), false, null) : super.getText(false);
	}

	@Override
	public String getString() {
		try {
			return getText(true);
		} catch (XmlException e) {
			WDErreurManager.raiseError(e.getMessage(), e.getDetail());
			return "";
		}
	}

	/**
	 * Charge le document depuis un texte XML.
	 */
	@Override
	public void setValeur(String valeur) {
		try {
			load(DomUtils.parseWdObjet(DomUtils.getBuilder(), new WDChaine(valeur), null));
		} catch (XmlException e) {
			WDErreurManager.raiseError(e.getMessage(), e.getDetail());
		}
	}
}
