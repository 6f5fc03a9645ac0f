/*
 * Supplies a new, empty WDXMLDocument on each allocate call, through the Allocator interface.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class DocumentAllocator 
   implements Allocator<WDXMLDocument>
{
    @Override
	public WDXMLDocument allocate() {
        return new WDXMLDocument();
    }
}
