/*
 * Supplies a new, empty WDXMLNoeud on each allocate call, through the Allocator interface.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.allocation.Allocator;

final class NoeudAllocator 
   implements Allocator<WDXMLNoeud>
{
    @Override
	public WDXMLNoeud allocate() {
        return new WDXMLNoeud();
    }
}
