/*
 * Holds shared value-type constants and small immutable holders used as property values. The
 * no-argument constructors give empty defaults with no parameters.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Modèle iCalendar : types de valeur et valeurs composées (catégories, organisateur, règle de récurrence).
 */
final class WDICalendar {

	/**
	 * Single shared instances; the type parameter ties each constant to the Java type of the value
	 * it describes.
	 */
	static final ValueType<DateTimeValue> DATE_TIME_TYPE = new ValueType<>("DATE-TIME");
	static final ValueType<Integer> INTEGER_TYPE = new ValueType<>("INTEGER");

	/** Valeur texte avec ses paramètres. */
	static class TextValue implements PropertyValue {
		final String value;
		final ParameterList parameters;

		TextValue(String value, ParameterList parameters) {
			this.value = value;
			this.parameters = parameters;
		}
	}

	/**
	 * Categories and RecurrenceRule add nothing to TextValue but keep the two kinds apart by type.
	 */
	static final class Categories extends TextValue {
		Categories(String value, ParameterList parameters) {
			super(value, parameters);
		}

		Categories() {
			this("", null);
		}
	}

	static final class RecurrenceRule extends TextValue {
		RecurrenceRule(String value, ParameterList parameters) {
			super(value, parameters);
		}

		RecurrenceRule() {
			this("", null);
		}
	}

	static final class Organizer implements PropertyValue {
		final String name;
		final String email;

		Organizer(String name, String email) {
			this.name = name;
			this.email = email;
		}

		/**
		 * The default organizer has an empty name and email, not null ones.
		 */
		Organizer() {
			this("", "");
		}
	}
}
