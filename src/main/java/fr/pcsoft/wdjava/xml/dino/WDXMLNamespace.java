/*
 * Holds a namespace prefix and URI as two strings, exposed as the URI and name properties, and can
 * write them onto a DOM element as an xmlns declaration. Its string value is the URI alone, so
 * assigning a string changes only the URI and keeps the prefix.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.w3c.dom.Element;

/**
 * Type WLangage xmlNamespace : un préfixe (..Nom) et son URI (..URI), déclarés sur un élément par xmlns:préfixe.
 */
public class WDXMLNamespace extends WDObjet {

	/**
	 * Namespace URI that DOM requires for xmlns attributes set through setAttributeNS.
	 */
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	private String prefixe = "";
	private String uri = "";

	public WDXMLNamespace() {
	}

	WDXMLNamespace(String prefixe, String uri) {
		// A null prefix or URI coming from DOM is stored as the empty string.
		this.prefixe = prefixe == null ? "" : prefixe;
		this.uri = uri == null ? "" : uri;
	}

	void addTo(Element element) {
		// An empty prefix gives xmlns="uri"; prefix p gives xmlns:p="uri".
		element.setAttributeNS(XMLNS, prefixe.isEmpty() ? "xmlns" : "xmlns:" + prefixe, uri);
	}

	void removeFrom(Element element) {
		element.removeAttributeNS(XMLNS, prefixe.isEmpty() ? "xmlns" : prefixe);
	}

	WDObjet getClone() {
		return new WDXMLNamespace(prefixe, uri);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (UriPropertyMap.propertyIndex[propriete.ordinal()]) {
			case 1:
				return new WDChaine(uri);
			case 2:
				return new WDChaine(prefixe);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (UriPropertyMap.propertyIndex[propriete.ordinal()]) {
			case 1:
				uri = valeur.getString();
				break;
			case 2:
				prefixe = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public String getString() {
		return uri;
	}

	@Override
	public void setValeur(WDObjet valeur) {
		WDXMLNamespace autre = valeur.checkType(WDXMLNamespace.class);
		if (autre == null) {
			super.setValeur(valeur);
		} else {
			prefixe = autre.prefixe;
			uri = autre.uri;
		}
	}

	@Override
	public void setValeur(String valeur) {
		uri = valeur;
	}

	@Override
	public int getTypeVarExt() {
		return CoreUtils.TYPE_XML_NAMESPACE;
	}
}
