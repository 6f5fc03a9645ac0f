package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;
import fr.pcsoft.wdjava.ws.soap.model.DecodedValue;
import fr.pcsoft.wdjava.ws.soap.model.ValueType;
import fr.pcsoft.wdjava.ws.soap.model.WsSchema;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;

/**
 * NOeud composite d'un flux SOAP
 *
 */
public class WsCompositeItem extends AbstractWsItem implements KvmSerializable, Cloneable {
  private static final String labels[] = {
    "index hors limites",
    "nom vide",
    "type non géré",};
  private static final Class selfClass = WsCompositeItem.class;
  /**
	 * Nœuds enfants du noeud en cours
	 */
	protected ArrayList<WsItem> children = null;

	/**
	 * Espace de nom pour les noeuds enfants
	 */
	protected String namespace = null;

	/**
	 * Indicateur de gestion d'un tableau
	 */
	private int capacity = 0;
	
	/**
	 * Définition de type ("interface") utilisée par cet élément.
	 */
	public WsSchema typeDef = null;
	
	/**
	 * Définit si la définition à été modifiée (est différence de celle par défaut.
	 */
	public boolean modified = false;
  public boolean assignFrom(Object sourceItem) {
    modified = false;
		if (sourceItem instanceof WsCompositeItem) {
			children = ((WsCompositeItem) sourceItem).children;
			return true;
		} else if (sourceItem instanceof KvmSerializable) {
			KvmSerializable soap = (KvmSerializable) sourceItem;
			boolean retour = false;
			boolean[] childAssigned = new boolean[children.size()];
			PropertyInfo pi = new PropertyInfo();
			int propertyCount = soap.getPropertyCount();
			for (int index = 0; index < propertyCount; index++) {
				WsItem item = null;
				soap.getPropertyInfo(index, null, pi);
				String propertyName = pi.getName();
				int i = findChild(propertyName, 0, false);
				if (i >= 0) {
					int first = i;
					while (first >= 0 && (first >= childAssigned.length || childAssigned[first])) {
						first = findChild(pi.getName(), first + 1, false);
					}
					if (first >= 0) {
						item = getChild(first);
						if (first < childAssigned.length) {
							childAssigned[first] = true;
						}
					} else {
						item = getChild(i).copy();
						item.reset();
						addChild(item);
					}
				}
				if (item != null) {
					if (item.assignFrom(soap.getProperty(index))) {
						retour = true;
					}
					continue;
				} else if (propertyCount == 1) {
					return assignFrom(soap.getProperty(0));
				} else if (typeDef == null) {
					continue;
				}
				// Test sur le schema
				ValueType vt = typeDef.getChildByName(propertyName);
				if (vt == null) {
					continue;
				}
				DecodedValue rv = vt.resolve();
				if (rv == null || rv.isEmpty()) {
					continue;
				}
				item = rv.buildType();
				item.setName(vt.getName());
				item.assignFrom(soap.getProperty(index));
				addChild(item);
	      retour = true;
			}
			return retour;
		} else if (sourceItem instanceof Vector) {
			Vector<Object> v = (Vector<Object>) sourceItem;
			if (!v.isEmpty()) {
				return assignFrom(v.get(0));
			}
		} else {
			DebugLog.logWarning(labels[2]);
		}
		return false;
	}

	public boolean isUnset() {
		if (children == null || children.isEmpty()) {
			return false;
		} else {
			for (int i = 0, l = children.size(); i < l; i++) {
				if (!children.get(i).isUnset()) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	public void setValue(WDObjet value) {
		modified = false;
		IndexedCollection list = value.checkType(IndexedCollection.class);
		if (list != null) {
			if (getPropertyCount() == 1 && list.getCount() > 0) {
				WsItem nc = getChild(0);
				nc.setValue(list.getElement(0));
				if (nc != null && nc.isSimple()) {
					for (int i = 1; i < list.getCount(); i++) {
						nc = nc.copy();
						nc.setValue(list.getElement(i));
						addChild(nc);
					}
				}
			}
		} else if (getPropertyCount() == 1) {
			WsItem nc = getChild(0);
			if (nc != null && nc.isSimple()) {
				nc.setValue(value);
			}					
		} else {
			int max = getPropertyCount();
			for (int i = 0; i < max; i++) {
				WsItem nc = getChild(i);
				if (nc != null) {
					WDObjet element = value.getElement(nc.getName());
					if (element != null) {
						nc.setValue(element);
					}
				}
			}
		}
	}
	
	/**
	 * Retourne le nombre de noeuds enfants trouvés avec le nom spécifié.
	 * @param name nom du noeud (ou des noeuds) à compter.
	 * @return nombre de noeuds enfants de ce noeud avec le nom spécifié.
	 */
	public int countChildren(String name, boolean considerModified) {
		int count = 0;
		int idx = findChild(name, 0, considerModified);
		while (idx >= 0) {
			count++;
			idx = findChild(name, ++idx, considerModified);
		}
		return count;
	}

	/**
	 * RAZ des objets enfants
	 */
	public void reset() {
		if (children != null) {
			int i = 0;
			for (Iterator<WsItem> iterator = children.iterator(); iterator.hasNext();) {
				WsItem item = iterator.next();
				if (i < capacity) {
					item.reset();
				} else {
					iterator.remove();
				}
				i++;
			}
		}
	}
  
	/**
	 * accès à un nœud.
	 * @param index index du nœud enfant.
	 * @return le noeud identifié.
	 */
	public WsItem getChild(int index) {
		final boolean valid = ((children != null) && index >= 0 && index < children.size());
		DebugLog.assertTrue(valid, labels[0]);
		if (valid) {
			return children.get(index);
		}
		return null;
	}
	public void insertChild(WsItem item, int index) {
		modified = false;
		DebugLog.checkNotEmpty(item.getName(), labels[1]);
		index = Math.min(index, children.size());
		index = Math.max(0, index);
		children.add(index, item);
	}
	public WsItem getChildByName(String name, boolean considerModified) {
		int idx = findChild(name, 0, considerModified);
		if (idx >= 0) {
			return getChild(idx);
		} else if (!children.isEmpty()) {
			WsItem nc = children.get(0);
			if (nc instanceof WsCompositeItem) {
				nc = ((WsCompositeItem)nc).getChildByName(name, considerModified);
				if (nc != null) {
					return nc;
				}
			}
		}
		return null;
	}
	
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (children != null && index >= 0 && index < children.size()) {
			WsItem item = children.get(index);
			info.name = item.getName();
			info.type = item.getType();
			if (namespace != null) {
				info.namespace = namespace;
			}
			if (item.isUnset()) {
				info.flags |= PropertyInfo.TRANSIENT;
			} else {
				info.flags &= ~PropertyInfo.TRANSIENT;
			}
		}
	}
	
	public void replaceChild(WsItem item,int index) {
		final boolean valid = ((children != null) && index >= 0 && index < children.size());
		DebugLog.assertTrue(valid, labels[0]);
		if (valid) {
			if (item.getName().equals("")) {
				item.setName(children.get(index).getName());
			}
			children.set(index, item);
		}
	}

	public int getPropertyCount() {
		return children != null ? children.size() : 0;
	}

	public Class getType() {
		return selfClass;
	}
	
	/**
	 * Suppression des enfants congruts a name
	 * @param name
	 */
	public void removeChildrenNamed(String name) {
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i).getName().equals(name)) {
				children.remove(i);
			}
		}
	}
	
	/**
	 * Trouve l'indice (1° occurence) d'un noeud.
	 * @param name nom du noeud enfant.
	 * @param start indicateur de départ de la recherche (à voir comme un itérateur).
	 * @param considerModified si vrai alors on recherche uniquement les éléments non modifiés.
	 * @return indice (1° occurence) du noeud enfant ou -1 si non trouvé.
	 */
	public int findChild(String name, int start, boolean considerModified) {
		for (int i = start, end = children.size(); i < end; i++) {
			WsItem nc = children.get(i);
			if (nc.getName().equals(name) && (!considerModified || !nc.isModified())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Accesseur sur la valeur encapsulant cet objet.
	 * Cela renvoie une chaine vide si plusieurs valeurs sont présente.
	 * @return valeur de cet objet.
	 */
	public WDObjet getValue() {
		if (children.size() == 1) {
			return children.get(0).getValue();
		}
		return new WDChaine();
	}

  @Override
  public Object getRawValue() {
    return this;
  }

  public Object getProperty(int index) {
		return children != null ? children.get(index).getRawValue() : null;
	}


	public Object clone() throws CloneNotSupportedException {
		WsCompositeItem item = (WsCompositeItem) super.clone();
		if (children != null) {
			item.children = (ArrayList<WsItem>) children.clone();
			for (int i = 0, l = children.size(); i < l; i++) {
				item.children.set(i, children.get(i).copy());
			}
		}
		return item;
	}

	/**
	 * Ajout d'un noeud enfant en fin de liste.
	 * @param item nouveau noeud enfant.
	 */
	public void addChild(WsItem item) {
		modified = false;
		DebugLog.checkNotEmpty(item.getName(), labels[1]);
		children.add(item);
	}
	public void setProperty(int index, Object value) {
		if (children != null && index >= 0 && index < children.size()) {
			children.set(index, (WsItem) value);
		}
	}

	/**
	 * Constructeur
	 *
	 * @param capacity capacité associée à ce noeud.
	 */
	public WsCompositeItem(int capacity) {
		if (capacity == 0) {
			children = new ArrayList<WsItem>();
		} else {
			children = new ArrayList<WsItem>(capacity);
		}
		this.capacity = capacity;
	}
	 
	/**
	 * Suppression de la mémoire de cet objet.
	 */
	public void clear() {
		super.clear();
		if (children != null) {
			Iterator<WsItem> iterator = children.iterator();
			while (iterator.hasNext()) {
				WsItem node = iterator.next();
				node.clear();
			}
			children.clear();
			children = null;
		}
		typeDef = null;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}


	final public String getNamespace() {
		return namespace;
	}

	/**
	 * Affectation du schéma d'utilisation.
	 * @param typeDef objet caractéristique de ce type d'élément.
	 */
	final public void setTypeDef(WsSchema typeDef) {
		this.typeDef = typeDef;
	}

	final public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public boolean isSimple() {
		return false;
	}
	
  static private String xorDecode(char[] array) {
    for (int i = 0, length = array.length; length > i; i++) {
      array[i] ^= (i % 5 == 4) ? 'x'
          : (i % 5 == 3) ? 0x1A
          : (i % 5 == 2) ? ' '
          : (i % 5 == 1) ? 'A'
          : ';';
    }
    return new String(array).intern();
  }

  static private char[] toXorChars(String s) {
    final char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 'x';
    }
    return cs;
  }

}
