/*
 * Builds WDWSSecurityJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class SecurityJniFactory implements ObjectFactory<WDWSSecurityJNI> {

   @Override
   public WDWSSecurityJNI create() {
      return new WDWSSecurityJNI();
   }

   @Override
   public WDWSSecurityJNI createFromHandle(long handle) {
      return new WDWSSecurityJNI(handle);
   }

}
