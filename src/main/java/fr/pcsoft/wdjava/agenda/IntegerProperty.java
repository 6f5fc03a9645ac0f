package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Représente une propriété d'entier dans le modèle iCalendar.
 * Cette classe gère la sérialisation et la désérialisation des propriétés entières.
 */
abstract class IntegerProperty extends ICalendarProperty<Integer> {


	@Override
	public boolean isMultiValued() {
                 	return false;
                                }

	@Override
	protected void writeTo(WDObjet objetPrincipal) {
		EWDPropriete propriete = getPropriete();
		if (propriete != null) {
			objetPrincipal.setProp(propriete, getValue().intValue());
		}
	}

	// Valeur par défaut pour la propriété entière
	@Override
	protected Integer createDefault() {
		return 0;
	}

	protected IntegerProperty(String name, ParameterList parametres) {
		super(name, parametres);
	}

	// Type de propriété utilisé par cette classe
	@Override
	protected ValueType<Integer> getPropertyType() {
		return WDICalendar.INTEGER_TYPE;
	}

	public IntegerProperty() {}
}
