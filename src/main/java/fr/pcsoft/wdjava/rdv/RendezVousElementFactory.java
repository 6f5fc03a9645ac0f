package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.allocation.Allocator;

/**
 * Fabrique des éléments d'un tableau de rendez-vous.
 */
public final class RendezVousElementFactory implements Allocator<WDRendezVous> {

	@Override
	public WDRendezVous allocate() {
		return new WDRendezVous();
	}
}
