package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Propriété iCalendar d'un rendez-vous, liée à une propriété WLangage de l'objet principal.
 */
abstract class ICalendarProperty<T> implements PropertyValue {

	protected ParameterList parameters;
	private final String name;
	private T value;

	protected ICalendarProperty() {
		this(null, null);
	}

	protected ICalendarProperty(String name, ParameterList parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	public abstract boolean isMultiValued();

	protected abstract void writeTo(WDObjet objetPrincipal);

	protected abstract T createDefault();

	protected abstract ValueType<T> getPropertyType();

	/**
	 * @return les paramètres de la propriété, une fois le fuseau appliqué.
	 */
	public ParameterList applyTimeZone(TimeZoneDefinition timeZone) {
		return parameters;
	}

	/**
	 * Charge la valeur depuis l'objet principal ; sans propriété liée, la valeur par défaut.
	 */
	public void loadFrom(WDObjet objetPrincipal) {
		setValue(createDefault());
	}

	public void setParameter(String nom, String valeur) {
		if (parameters == null) {
			parameters = new ParameterList();
		}
		parameters.setParameter(nom, valeur);
	}

	/**
	 * @return la propriété WLangage liée ; aucune par défaut.
	 */
	public EWDPropriete getPropriete() {
		return null;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value != null ? value : createDefault();
	}

	public void setValue(T value) {
		this.value = value;
	}
}
