/*
 * Exposes a response's HTTP header property as a writable array of WDChaine strings, reading the
 * native array handle through the owning WDWSReponseJNI.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JNIPropertyArray;
import fr.pcsoft.wdjava.core.types.WDChaine;

class ResponseHeaderStringProp extends JNIPropertyArray {

   final WDWSReponseJNI response;

   @Override
   protected int getArrayHandle() {
      // The handle is looked up from the response on every call and is not cached in this class.
      return response.getPropertyHandle(EWDPropriete.PROP_ENTETEHTTP);
   }

   @Override
   public Class getElementClass() {
      return WDChaine.class;
   }

   @Override
   public int getElementTypeCode() {
      return WDChaine.getTypeCode();
   }

   ResponseHeaderStringProp(WDWSReponseJNI response) {
      super(response);
      this.response = response;
   }

   @Override
   protected boolean isReadOnly() {
      return false;
   }

}
