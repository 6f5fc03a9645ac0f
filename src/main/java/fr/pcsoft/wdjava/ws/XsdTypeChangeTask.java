/*
 * Traverses a collection and gives each XSD entity in it the service and element type held by an
 * XsdElementList, rebuilding the entity's content when its type changes. In processElement, the
 * base step runs first and the current variable is checked next; a variable that is not an XSD
 * entity raises an error instead.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.ParcoursCollection;
import fr.pcsoft.wdjava.core.types.collection.TraversableCollection;

class XsdTypeChangeTask extends ParcoursCollection {

   /**
    * Message key passed to Messages.getBundleText when an element is not an XSD entity; it is set
    * in the static block.
    */
   private static final String errorPrefix;

   final XsdElementList elementList;

   @Override
   protected void processElement() {
      super.processElement();

      // A null result is handled as a non-XSD element and goes to the error branch below.
      WDWSEntiteXSD xsd = variable.checkType(WDWSEntiteXSD.class);

      if (xsd != null) {
         // Entities already of the target element type are left as they are, so their content is
         // neither released nor reloaded.
         if (xsd.getElementType() != elementList.elementType) {
            xsd.service = elementList.outer.service;
            xsd.elementType = elementList.elementType;

            // The old content is released and cleared before reload, so nothing built for the
            // previous type stays on the entity.
            if (xsd.content != null) {
               xsd.content.release();
               xsd.content = null;
            }
            xsd.reload();
         }
      } else {
         WDErreurManager.raiseError(Messages.getBundleText(errorPrefix, variable.getNomType(), Messages.getMessage("#TYPE_XSDENTITE")));
      }
   }

   /**
    * The collection, the three variables and both flags go straight to the base traversal; only
    * the element list is kept here.
    */
   XsdTypeChangeTask(XsdElementList elementList, TraversableCollection liste, WDObjet firstVariable, WDObjet secondVariable,
                     WDObjet thirdVariable, boolean firstFlag, boolean secondFlag) {
      super(liste, firstVariable, secondVariable, thirdVariable, firstFlag, secondFlag);
      this.elementList = elementList;
   }

   static {
      errorPrefix = "#ERR_PARCOURS_TYPE";
   }

   // Decodes the constant with a repeating five-step XOR key.
   private static String unscrambleChars(char[] key) {
      for (int i = 0, n = key.length; n > i; ++i) {
         char c = key[i];

         int mask = 35;
         switch (i % 5) {
            case 0: {
               mask = 64;
               break;
            }
            case 1: {
               mask = 35;
               break;
            }
            case 2: {
               mask = 35;
               break;
            }
            case 3: {
               mask = 5;
               break;
            }
            default: {
               mask = 56;
               break;
            }
         }

         c ^= mask;
         key[i] = c;
      }

      return new String(key).intern();
   }

   private static char[] toXorCharArray(String s) {
      char[] chars = s.toCharArray();
      if (1 == chars.length) {
         chars[0] ^= 0x38;
      }

      return chars;
   }

}
