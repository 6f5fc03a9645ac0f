/*
 * Builds WDXSDEntiteJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class XsdEntityJniFactory implements ObjectFactory<WDXSDEntiteJNI> {

   @Override
   public WDXSDEntiteJNI createFromHandle(long handle) {
      return new WDXSDEntiteJNI(handle);
   }

   @Override
   public WDXSDEntiteJNI create() {
      return new WDXSDEntiteJNI();
   }

}
