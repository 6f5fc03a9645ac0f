package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ws.soap.WsCompositeItem;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.ws.soap.model.DecodedValue;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;
import fr.pcsoft.wdjava.ws.soap.model.ValueType;
import fr.pcsoft.wdjava.ws.wsdl.Service2;

import java.util.HashMap;

/**
 * Entité XSD (xsdEntité) : un élément d'un schéma du WSDL et sa valeur (un WsItem). Ses sous-éléments se lisent
 * par leur nom (getElement, getChild) : un élément répété (maxOccurs > 1) se lit comme un tableau (XsdElementList).
 */
public class WDWSEntiteXSD extends WDObjet {

	Service2 service;
	ElementType2 elementType;
	WsItem item = null;
	/** Sous-éléments déjà lus, par nom. */
	Content content = null;

	WDWSEntiteXSD(Service2 service, ElementType2 elementType) {
		this.service = service;
		this.elementType = elementType;
	}

	/** Entité de l'élément de premier niveau ainsi nommé dans les schémas du WSDL. */
	public WDWSEntiteXSD(Service2 service, String elementName) {
		this(service, service.findElementType(elementName));
		createItem();
	}

	/**
	 * Called when item is null; it does not clear content.
	 */
	final void createItem() {
		item = elementType.resolve().buildType();
		item.setName(elementType.getName());
	}

	public final WsItem getItem() {
		return item;
	}

	public final ElementType2 getElementType() {
		return elementType;
	}

	public final String getTypeName() {
		return elementType.getName();
	}

	public final DecodedValue getXsdType() {
		return elementType.resolve();
	}

	/** Relit les sous-éléments selon le type de l'entité (après un changement de type). */
	final void reload() {
		// Cached members may refer to children of the old type, so they are dropped.
		content = null;
		if (item == null) {
			createItem();
		}
	}

	public final WDWSEntiteXSD getChild(String name) {
		WDObjet child = getElement(name, false);
		return child instanceof WDWSEntiteXSD ? (WDWSEntiteXSD) child : null;
	}

	@Override
	public WDObjet getElement(String name) {
		return getElement(name, false);
	}

	/** Sous-élément nommé : une entité, ou le tableau des occurrences d'un élément répété ; null s'il n'existe pas. */
	public WDObjet getElement(String name, boolean autoCreate) {
		// Cached members are returned as is, so repeated reads share one object and its writes.
		if (content != null && content.members.containsKey(name)) {
			return content.members.get(name);
		}
		if (item == null) {
			createItem();
		}
		ValueType declaration = null;
		for (int i = 0, n = elementType.getChildCount(); i < n && declaration == null; i++) {
			ValueType child = elementType.getChild(i);
			if (child.getName().equals(name)) {
				declaration = child;
			}
		}
		// A name not declared, or a value with no children, gives null.
		if (declaration == null || !(item instanceof WsCompositeItem)) {
			return null;
		}
		WDWSEntiteXSD member;
		// Any maxOccurs other than 1 is read as a list of occurrences.
		if (declaration.getMaxOccurs() != 1) {
			member = new XsdElementList(this, service, declaration, declaration);
		} else {
			WsCompositeItem table = (WsCompositeItem) item;
			member = new WDWSEntiteXSD(service, declaration);
			// Reuses the existing child so writes land in this entity's value; otherwise a new
			// child is appended.
			int position = table.findChild(name, 0, false);
			if (position >= 0) {
				member.item = table.getChild(position);
			} else {
				member.createItem();
				table.addChild(member.item);
			}
		}
		if (content == null) {
			content = new Content();
		}
		content.members.put(name, member);
		return member;
	}

	@Override
	public WDObjet getValeur() {
		// Without an item the value is an empty string rather than null.
		return item != null ? item.getValue() : new WDChaine();
	}

	@Override
	public String getString() {
		WDObjet value = getValeur();
		return value != null ? value.getString() : "";
	}

	/** Une autre entité donne sa valeur (une entité sans valeur la partage) ; une valeur WLangage remplit l'élément. */
	@Override
	public void setValeur(WDObjet value) {
		WDWSEntiteXSD entity = value.checkType(WDWSEntiteXSD.class);
		if (entity != null && entity.item != null) {
			if (item == null) {
				// This entity then shares the other's item, so later writes affect both.
				item = entity.item;
			} else {
				item.assignFrom(entity.item.getRawValue());
			}
			// Members read before now point at the replaced children.
			content = null;
			return;
		}
		if (item == null) {
			createItem();
		}
		item.setValue(value);
	}

	@Override
	public void setValeur(String value) {
		setValeur(new WDChaine(value));
	}

	@Override
	public void release() {
		// After release, getElement and setValeur rebuild the item from the element type.
		item = null;
		if (content != null) {
			content.release();
			content = null;
		}
	}

	/** Sous-éléments lus d'une entité. */
	static final class Content {

		final HashMap<String, WDObjet> members = new HashMap<String, WDObjet>();

		void release() {
			members.clear();
		}
	}
}
