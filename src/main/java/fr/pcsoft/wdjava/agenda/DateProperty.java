package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.util.Date;
import java.util.TimeZone;

/**
 * Représente une propriété de type date-time (date et instant) dans le modèle iCalendar.
 * Cette classe encapsule la sérialisation et la désérialisation des propriétés
 * temporelles du modèle iCalendar. Elle prend en charge la gestion des fuseaux horaires et fournit
 * des méthodes pour charger et sauvegarder les données de date et heure.
 */
abstract class DateProperty extends ICalendarProperty<DateTimeValue> {

	// L'attribut n'est pas multi-valué
	@Override
	public boolean isMultiValued() {
		return false;
	}

	// Applique le fuseau horaire à la propriété
	@Override
	public ParameterList applyTimeZone(TimeZoneDefinition timeZone) {
		setParameter(timeZoneKey, timeZone.getTimeZone().getID());
		return super.applyTimeZone(timeZone);
	}

	// Écrit la propriété dans l'objet principal
	@Override
	protected void writeTo(WDObjet objetPrincipal) {
		if (getPropriete() != null) {
			String timeZone = parameters != null ? parameters.getParameter(timeZoneKey) : "";
			objetPrincipal.setProp(getPropriete(),
					getValue().withTimeZone(TextUtils2.isEmpty(timeZone) ? TimeZone
							.getDefault() : TimeZone.getTimeZone(timeZone)));
		}
	}

	// Chargement de la date depuis l'objet principal
	@Override
	public void loadFrom(WDObjet objetPrincipal) {
		setValue(new DateTimeValue(ConversionUtils.toWDDateHeure(
				objetPrincipal, true, false)));
	}

	protected DateProperty(String name, ParameterList parametres) {
		super(name, parametres);
	}

	protected DateProperty() {
		super();
	}

	// Création d'une valeur par défaut pour la propriété
	@Override
	protected DateTimeValue createDefault() {
		return new DateTimeValue(new Date());
	}

	// Type de propriété utilisé par cette classe
	@Override
	protected ValueType<DateTimeValue> getPropertyType() {
		return WDICalendar.DATE_TIME_TYPE;
	}


	private static String decodeString(char[] t) {
		for (int i = 0, n = t.length; n > i; i++) {
			t[i] = (char) (t[i]
					^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 73
					: 6) : 29) : 94) : 14));
		}
		return new String(t).intern();
	}

	private static char[] splitChars(String s) {
		char[] t = s.toCharArray();
		if (t.length == 1) {
			t[0] ^= 73;
		}
		return t;
	}

	private final static String timeZoneKey = "TZID";

}
