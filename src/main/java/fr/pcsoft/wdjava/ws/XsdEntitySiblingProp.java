/*
 * Exposes an XSD entity's sibling property as a writable array of WDXSDEntiteJNI elements, with
 * the native handle read through the owning entity.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JNIPropertyArray;

class XsdEntitySiblingProp extends JNIPropertyArray {

   final WDXSDEntiteJNI entity;

   @Override
   protected boolean isReadOnly() {
      return false;
   }

   @Override
   public int getElementTypeCode() {
      return 111;
   }

   @Override
   public Class getElementClass() {
      return WDXSDEntiteJNI.class;
   }

   XsdEntitySiblingProp(WDXSDEntiteJNI entity) {
      super(entity);
      this.entity = entity;
   }

   @Override
   protected int getArrayHandle() {
      // The handle is fetched from the entity on each call rather than being stored here.
      return entity.getPropertyHandle(EWDPropriete.PROP_FRERE);
   }

}
