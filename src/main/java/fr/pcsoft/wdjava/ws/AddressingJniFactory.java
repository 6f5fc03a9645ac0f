/*
 * Builds WDWSAddressingJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class AddressingJniFactory implements ObjectFactory<WDWSAddressingJNI> {

   @Override
   public WDWSAddressingJNI createFromHandle(long handle) {
      return new WDWSAddressingJNI(handle);
   }

   @Override
   public WDWSAddressingJNI create() {
      return new WDWSAddressingJNI();
   }

}
