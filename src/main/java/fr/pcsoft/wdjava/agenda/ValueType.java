package fr.pcsoft.wdjava.agenda;

/**
 * Type de valeur iCalendar (DATE-TIME, INTEGER...).
 */
final class ValueType<T> {

	private final String nom;

	ValueType(String nom) {
		this.nom = nom;
	}

	@Override
	public String toString() {
		return nom;
	}
}
