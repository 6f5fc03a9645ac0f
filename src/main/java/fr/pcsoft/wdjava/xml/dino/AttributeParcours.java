/*
 * Traversal over an AttributeCollection that accepts only XML-attribute loop variables. The
 * constructor passes the source, loop variable, index, counter, direction and case flag on to
 * ParcoursCollection and keeps the collection. validate runs the base checks first. It then raises
 * the traversal-type error, naming the variable's type and the expected attribute type, when the
 * variable's extended type is not TYPE_XML_ATTRIBUT.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.ParcoursCollection;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

@SuppressWarnings("synthetic-access")
class AttributeParcours
	extends ParcoursCollection
{
	/**
	 * Message key for a loop variable of the wrong type.
	 */
	private static final String label="#ERR_PARCOURS_TYPE";
	/**
	 * AttributeCollection.createParcours passes this collection both here and as the source.
	 */
	final AttributeCollection collection;
    @Override
    protected void validate() {
        super.validate();
        if (this.variable.getTypeVarExt() != CoreUtils.TYPE_XML_ATTRIBUT) {
        	WDErreurManager.raiseError(Messages.getBundleText(label,this.variable.getNomType(), CoreUtils.getTypeName(CoreUtils.TYPE_XML_ATTRIBUT)));
        }
    }
    AttributeParcours(AttributeCollection collection, IWDCollection source , WDObjet variable , WDObjet indice , WDObjet compteur , boolean descendant , boolean sensibleCasse ){
        super(source , variable , indice , compteur , descendant , sensibleCasse );
        this.collection=collection;
    }

    // Decodes a masked string constant
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c1 = cs[i];
            int i1 = i % 5;
            cs[i] = (char) (c1 ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 52 : 63 : 23 : 22 : 97));
        }
        return new String(cs).intern();
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

}
