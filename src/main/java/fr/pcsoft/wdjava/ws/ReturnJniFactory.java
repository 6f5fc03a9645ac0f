/*
 * Builds WDWSRetourJNI objects for the ObjectFactory allocation interface, either as new instances
 * or wrapping an existing handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class ReturnJniFactory implements ObjectFactory<WDWSRetourJNI> {

   @Override
   public WDWSRetourJNI create() {
      return new WDWSRetourJNI();
   }

   @Override
   public WDWSRetourJNI createFromHandle(long handle) {
      return new WDWSRetourJNI(handle);
   }

}
