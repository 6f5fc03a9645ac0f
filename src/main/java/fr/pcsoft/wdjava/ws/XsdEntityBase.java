/*
 * Abstract XSD entity that can also be traversed as a collection; each subclass decides how it
 * fills a given collection with its children.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.types.collection.TraversableCollection;
import fr.pcsoft.wdjava.ws.wsdl.Service2;
import fr.pcsoft.wdjava.ws.soap.model.ElementType2;

abstract class XsdEntityBase extends WDWSEntiteXSD implements TraversableCollection {

   /**
    * Subclasses put their child entries into the collection passed in.
    */
   abstract public void loadChildren(TraversableCollection list);

   XsdEntityBase(Service2 service, ElementType2 elementType) {
      super(service, elementType);
   }
}
