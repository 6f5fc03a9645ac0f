package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.CollectionOption;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;
import fr.pcsoft.wdjava.core.types.collection.TraversableCollection;
import fr.pcsoft.wdjava.core.types.collection.ValueList;
import fr.pcsoft.wdjava.ws.soap.WsCompositeItem;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;

import java.lang.ref.SoftReference;

/**
 * Collection des occurrences d'un élément XSD répété.
 */
class XsdElementList extends XsdEntityBase implements IndexedCollection {

    final ElementType2 elementType;
    final WDWSEntiteXSD outer;

    private static final String[] messages = new String[]{"#ERR_XSD_TYPE_INCOMPATIBLE",
            "élément modèle déjà rempli",
            "#ERR_XSD_OPERATION_INTERDITE",
            "#ERR_INDICE_NEGATIF",
            "#ERR_INDICE_HORS_BORNES"};

    @Override
    public int getTypeCode() {
        return 2009;
    }

    // entités déjà chargées, par position dans la collection
    private SoftReference<WDWSEntiteXSD>[] cache = null;
    // l'élément XML qui porte les valeurs
    private WsCompositeItem table = null;

    XsdElementList(WDWSEntiteXSD owner, Service2 service, ElementType2 type, ElementType2 valueType) {
        super(service, type);

        this.outer = owner;
        elementType = valueType;

        // élément XML de l'entité englobante qui contient les occurrences
        table = (WsCompositeItem) outer.item;
    }

    @Override
    public void reverse() {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public int indexOf(WDObjet element) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
        return 0;
    }

    @Override
    public WDObjet createElement() {
        WDWSEntiteXSD e = new WDWSEntiteXSD(outer.service, elementType);
        e.createItem();
        return e;
    }

    @Override
    public long getElementCount() {
        return table != null ? table.countChildren(elementType.getName(), true) : 0;
    }

    @Override
    public Class getElementClass() {
        return ElementType2.class;
    }

    @Override
    public void reset() {
        // On libère le cache
        cache = null;

        // On supprime tous les éléments XML existants
        table.removeChildrenNamed(elementType.getName());

        // Reconstruction du modèle d'élément
        WsItem item = elementType.resolve().buildType();
        // On le renomme selon le nom de l'élément
        item.setName(elementType.getName());
        // On ajoute l'élément XML
        table.addChild(item);
    }

    @Override
    public WDObjet get(int i) {
        if (i < 0) {
            // Indice négatif
            WDErreurManager.reportError(Messages.getBundleText(messages[3]));
        }
        WDObjet valeurNonInitialisee = loadElement(i - 1, true);
        if (valeurNonInitialisee == null) {
            WDErreurManager.reportError(Messages.getBundleText(messages[4], String.valueOf(i), String.valueOf(getElementCount())));
        }
        return valeurNonInitialisee;

    }

    @Override
    public void removeAll() {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public void removeElement(WDObjet objet) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public void addMultiple(WDObjet objet, WDObjet... objetM) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public void moveElement(int positionAvant, int TabPos) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public int sortRange(CollectionOption type, int debut, int fin, WDObjet[] valeurs) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2], getNomType()));
        return 0;
    }

    @Override
    public WDEntier4 getOccurrence() {
        return new WDEntier4((int) getElementCount());
    }

    @Override
    public int addElement(WDObjet element, int positionApres) {
        WDWSEntiteXSD entite;

        if (element == null) {
            // On ajoute un nouvel ELEMENT de ce type
            entite = new WDWSEntiteXSD(outer.service, elementType);
        } else {
            entite = element.checkType(WDWSEntiteXSD.class);

            if (entite == null || !entite.getXsdType().matchesComponent(elementType.resolve())) {
                String nom = entite != null ? entite.getTypeName() : element.getNomType();
                WDErreurManager.reportError(Messages.getBundleText(messages[0], nom, elementType.getName()));
            }
        }
        WsItem item = entite.getItem();
        if (item == null) {
            entite.createItem();
            item = entite.getItem();
        } else {
            // On clone la valeur à insérer
            item = item.copy();
        }
        // On renomme ce clone selon le nom de l'entité XML dans laquelle on doit l'insérer
        item.setName(elementType.getName());

        // il faut ajouter un/des éléments XML
        if (getElementCount() == 0) {
            // élément modèle éventuellement déjà présent
            WsItem elt = table.getChildByName(elementType.getName(), false);

            if (elt != null) {
                // On valide que l'on modifie la valeur de l'item existant
                DebugLog.assertNull(elt.getValue(), messages[1]);
                table.replaceChild(item, table.findChild(elementType.getName(), 0, false));
            } else {
                table.addChild(item);
            }
        } else {
            table.addChild(item);
        }
        return (int) getElementCount();
    }

    @Override
    public int insertElements(int i, WDObjet[] objets) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
        return 0;
    }

    @Override
    public void sortElements(int i, CollectionOption option) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public void setValues(ValueList param) {
        // On transfère les valeurs dans les éléments XML portant les valeurs
        int nb = (int) param.getCount();

        // On libère le cache
        cache = null;

        if (nb > 0) {
            String nom = elementType.getName();

            // On cherche s'il y a au minimum 1 élément XML (sinon on ajoute le modèle)
            int pos = table.findChild(nom, 0, false);
            if (pos < 0) {
                reset();
                pos = table.findChild(nom, 0, false);
            }

            if (pos >= 0) {
                WsItem item = table.getChild(pos);
                item.setValue(param.getValue(0));
                // Les valeurs remplacent les autres occurrences
                table.removeChildrenNamed(nom);
                table.insertChild(item, pos);

                WsItem element;
                for (int i = 1; i < nb; i++) {
                    element = elementType.resolve().buildType();
                    element.setValue(param.getValue(i));
                    element.setName(nom);
                    // On ajoute les éléments XML de la collection
                    table.insertChild(element, pos + i);
                }
            }
        }
    }

    @Override
    public IWDParcours createTraversal(WDObjet objet, WDObjet objet1, WDObjet objet2, WDObjet objet3, boolean b, boolean b1) {
        return new XsdTypeChangeTask(this, this, objet, objet1, objet2, b, b1);
    }

    @Override
    public void swapElements(int i, int i1) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public WDObjet getElementByName(String nom, boolean bAutoCreer) {
        return getElement(nom, bAutoCreer);
    }

    @Override
    public void replaceElement(WDObjet objet, WDObjet objet1, int i) {
        WDErreurManager.reportError(Messages.getBundleText(messages[2]), getNomType());
    }

    @Override
    public WDObjet getElementAt(long i) {
        return loadElement(i, false);
    }

    @Override
    public int addElements(WDObjet... objets) {
        if (objets.length > 0) {
            return addElement(objets[0], 0);
        }
        return -1;
    }

    private WDObjet loadElement(long i, boolean autoCreation) {
        // On commence par regarder si on a déjà en mémoire l'objet demandé
        if (cache != null && i >= 0 && i < cache.length) {
            SoftReference<WDWSEntiteXSD> ref = cache[(int) i];
            if (ref != null) {
                WDWSEntiteXSD xsd = ref.get();
                if (xsd != null) {
                    return xsd;
                } else {
                    // Référence obsolète
                    cache[(int) i] = null;
                }
            }
        }

        String elementName = elementType.getName();

        WDWSEntiteXSD entite = null;
        // Il faut chercher l'élément XML parmi les enfants de la balise XML portant les valeurs
        int nb = (int) getElementCount();
        if (i >= 0 && i < nb) {
            // position des éléments de la collection
            int pos = table.findChild(elementName, 0, true);
            int occurrence = 0;
            // On récupère les éléments de la collection
            while (pos >= 0) {
                if (occurrence == i) {
                    // On a trouvé l'emplacement
                    entite = new WDWSEntiteXSD(outer.service, elementType);
                    entite.item = table.getChild(pos);
                    break;
                }

                // Prochaine occurence
                occurrence++;
                pos = table.findChild(elementName, pos + 1, true);
            }
        } else if (autoCreation && i == nb) {
            // On crée une nouvelle occurence de l'item
            entite = new WDWSEntiteXSD(outer.service, elementType);
            entite.createItem();
            WsItem item = entite.getItem();
            item.setName(elementType.getName());
            table.addChild(item);
        }

        // on ajoute l'objet au cache pour une prochaine fois
        if (entite != null) {
            // Si le cache a été remis à zéro, on le construit
            if (cache == null) {
                cache = new SoftReference[(int) getElementCount()];
            }

            if ((cache.length - 1) < i) {
                SoftReference<WDWSEntiteXSD>[] nouveauxCache = new SoftReference[(int) (i + 1)];
                System.arraycopy(cache, 0, nouveauxCache, 0, cache.length);
                cache = nouveauxCache;
            }

            cache[(int) i] = new SoftReference<WDWSEntiteXSD>(entite);
            return entite;
        } else {
            return null;
        }
    }

    /**
     * Ajoute les occurrences de l'élément à la collection donnée.
     */
    @Override
    public void loadChildren(TraversableCollection list) {
        for (long i = 0, n = getElementCount(); i < n; i++) {
            list.addElements(loadElement(i, false));
        }
    }

    @Override
    public long size() {
        return getElementCount();
    }

    @Override
    public long getCount() {
        return getElementCount();
    }

    @Override
    public WDObjet getElement(int i) {
        return loadElement(i, false);
    }

    @Override
    public boolean isDynamic() {
        return true;
    }

    @Override
    public void release() {
        super.release();
        table = null;
        cache = null;
    }

    private static String decode(char[] v) {
        int i = 0;
        int nb = v.length;
        while (nb > i) {
            switch (i % 5) {
                case 0:
                    v[i] ^= 35;
                    break;
                case 1:
                    v[i] ^= 124;
                    break;
                case 2:
                    v[i] ^= 28;
                    break;
                case 3:
                    v[i] ^= 117;
                    break;
                case 4:
                    v[i] ^= 56;
                    break;
            }
            i++;
        }
        return new String(v).intern();
    }

    private static char[] toChars(String s) {
        char[] v = s.toCharArray();
        if (v.length == 1) {
            v[0] ^= 0x38;
        }
        return v;
    }

}
