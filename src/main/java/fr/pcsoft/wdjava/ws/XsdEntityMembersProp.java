/*
 * Exposes an XSD entity's members property as a writable array of WDXSDEntiteJNI elements, with
 * the native handle read through the owning entity.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JNIPropertyArray;

class XsdEntityMembersProp extends JNIPropertyArray {

   final WDXSDEntiteJNI entity;

   @Override
   public Class getElementClass() {
      return WDXSDEntiteJNI.class;
   }

   @Override
   public int getElementTypeCode() {
      return 111;
   }

   @Override
   protected boolean isReadOnly() {
      return false;
   }

   @Override
   protected int getArrayHandle() {
      // The handle is fetched from the entity on each call rather than being stored here.
      return entity.getPropertyHandle(EWDPropriete.PROP_MEMBRES);
   }

   XsdEntityMembersProp(WDXSDEntiteJNI entity) {
      super(entity);
      this.entity = entity;
   }

}
