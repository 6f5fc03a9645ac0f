/*
 * Supplies a new, empty WDXMLAttribut on each allocate call, through the Allocator interface.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class AttributAllocator 
   implements Allocator<WDXMLAttribut>
{
    @Override
	public WDXMLAttribut allocate() {
        return new WDXMLAttribut();
    }
}
