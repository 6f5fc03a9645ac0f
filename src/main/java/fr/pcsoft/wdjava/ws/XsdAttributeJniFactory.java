/*
 * Builds WDXSDAttributJNI objects for the ObjectFactory allocation interface, either as new
 * instances or wrapping an existing native handle.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.ObjectFactory;

final class XsdAttributeJniFactory implements ObjectFactory<WDXSDAttributJNI> {

   @Override
   public WDXSDAttributJNI createFromHandle(long handle) {
      return new WDXSDAttributJNI(handle);
   }

   @Override
   public WDXSDAttributJNI create() {
      return new WDXSDAttributJNI();
   }

}
