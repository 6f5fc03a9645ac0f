package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.xml.DomUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Type WLangage xmlAttribut : un attribut d'un noeud (..Nom, ..Valeur, ..Namespace). Un attribut libre garde
 * son nom et sa valeur jusqu'à son ajout dans la collection ..Attribut d'un noeud, qui en ajoute une copie.
 */
public class WDXMLAttribut extends WDObjet implements NodeWrapper {

	private Attr attr;
	private WDXMLNoeud owner;
	private String nom = "";
	private String valeur = "";
	// Attribut lu par son nom sans exister : l'affecter le crée sur le noeud
	private boolean creerSiAffecte;

	public WDXMLAttribut() {
	}

	WDXMLAttribut(String nom, WDXMLNoeud owner, boolean creerSiAffecte) {
		this.nom = nom;
		this.owner = owner;
		this.creerSiAffecte = creerSiAffecte;
	}

	WDXMLAttribut(WDXMLNoeud owner, Attr attr) {
		this.owner = owner;
		this.attr = attr;
	}

	void detach() {
		owner = null;
	}

	void attach(WDXMLNoeud noeud) {
		owner = noeud;
		noeud.register(attr, this);
	}

	/**
	 * @return un attribut libre de même nom et valeur, créé dans le document donné.
	 */
	WDObjet cloneFor(Document document) {
		Attr copie = attr == null ? document.createAttribute(nom) : (Attr) document.importNode(attr, false);
		copie.setValue(getString());
		return new WDXMLAttribut(null, copie);
	}

	@Override
	public Node getNode() {
		return attr;
	}

	@Override
	public NodeWrapper getParent() {
		return owner;
	}

	@Override
	public String getString() {
		return attr == null ? valeur : attr.getValue();
	}

	@Override
	public void setValeur(String valeur) {
		if (attr != null) {
			attr.setValue(valeur);
			return;
		}
		this.valeur = valeur;
		if (creerSiAffecte && owner != null) {
			creerSiAffecte = false;
			((WDCollectionBase) owner.getProp(EWDPropriete.PROP_ATTRIBUT)).add(this, 0);
		}
	}

	@Override
	public void setValeur(WDObjet valeur) {
		WDXMLAttribut autre = valeur.checkType(WDXMLAttribut.class);
		if (autre == null) {
			super.setValeur(valeur);
		} else {
			attr = autre.attr;
			owner = autre.owner;
			nom = autre.nom;
			this.valeur = autre.valeur;
			creerSiAffecte = autre.creerSiAffecte;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (NamespacePropertyMap.propertyIndex[propriete.ordinal()]) {
			case 1:
				return attr == null ? new WDXMLNamespace() : new WDXMLNamespace(attr.getPrefix(), attr.getNamespaceURI());
			case 2:
				return new WDChaine(attr == null ? nom : DomUtils.getName(attr, true));
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		if (NamespacePropertyMap.propertyIndex[propriete.ordinal()] == 2 && attr == null) {
			nom = valeur.getString();
		} else {
			super.setProp(propriete, valeur);
		}
	}

	@Override
	public int getTypeVarExt() {
		return CoreUtils.TYPE_XML_ATTRIBUT;
	}
}
