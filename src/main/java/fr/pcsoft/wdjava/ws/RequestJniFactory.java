/*
 * Builds WDWSRequeteJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class RequestJniFactory implements ObjectFactory<WDWSRequeteJNI> {

   @Override
   public WDWSRequeteJNI create() {
      return new WDWSRequeteJNI();
   }

   @Override
   public WDWSRequeteJNI createFromHandle(long handle) {
      return new WDWSRequeteJNI(handle);
   }

}
