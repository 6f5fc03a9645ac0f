/*
 * Builds WDWSParametreJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class ParameterJniFactory implements ObjectFactory<WDWSParametreJNI> {

   @Override
   public WDWSParametreJNI createFromHandle(long handle) {
      return new WDWSParametreJNI(handle);
   }

   @Override
   public WDWSParametreJNI create() {
      return new WDWSParametreJNI();
   }

}
