/*
 * Builds WDWSClientJNI objects for the ObjectFactory allocation interface, either as new instances
 * or wrapping an existing handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class ClientJniFactory implements ObjectFactory<WDWSClientJNI> {

   @Override
   public WDWSClientJNI createFromHandle(long handle) {
      return new WDWSClientJNI(handle);
   }

   @Override
   public WDWSClientJNI create() {
      return new WDWSClientJNI();
   }

}
