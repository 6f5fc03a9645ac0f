/*
 * Exposes a request's HTTP header property as a writable array of WDChaine strings, reading the
 * native array handle through the owning WDWSRequeteJNI.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JNIPropertyArray;
import fr.pcsoft.wdjava.core.types.WDChaine;

class RequestHeaderStringProp extends JNIPropertyArray {

   final WDWSRequeteJNI request;

   RequestHeaderStringProp(WDWSRequeteJNI request) {
      super(request);
      this.request = request;
   }

   @Override
   protected boolean isReadOnly() {
      return false;
   }

   @Override
   public int getElementTypeCode() {
      return WDChaine.getTypeCode();
   }

   @Override
   protected int getArrayHandle() {
      // The handle is looked up from the request on every call and is not cached in this class.
      return request.getPropertyHandle(EWDPropriete.PROP_ENTETEHTTP);
   }

   @Override
   public Class getElementClass() {
      return WDChaine.class;
   }

}
