/*
 * Supplies a new, empty WDXMLNamespace on each allocate call, through the Allocator interface.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class NamespaceAllocator 
   implements Allocator<WDXMLNamespace>
{
    @Override
	public WDXMLNamespace allocate() {
        return new WDXMLNamespace();
    }
}
