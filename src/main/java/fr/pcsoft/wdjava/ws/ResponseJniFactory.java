/*
 * Builds WDWSReponseJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class ResponseJniFactory implements ObjectFactory<WDWSReponseJNI> {

   @Override
   public WDWSReponseJNI create() {
      return new WDWSReponseJNI();
   }

   @Override
   public WDWSReponseJNI createFromHandle(long handle) {
      return new WDWSReponseJNI(handle);
   }

}
