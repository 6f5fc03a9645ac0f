package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.allocation.Allocator;

/**
 * Fabrique des éléments d'un tableau d'agendas.
 */
final class AgendaElementFactory implements Allocator<WDAgenda> {

	@Override
	public WDAgenda allocate() {
		return new WDAgenda();
	}
}
