package fr.pcsoft.wdjava.core;

/**
 * Propriétés WLangage (..Valeur, ..Nom, ...).
 */
public enum EWDPropriete {
	PROP_VALEUR, PROP_ADRESSE, PROP_ENTETEHTTP, PROP_FRERE, PROP_MEMBRES, PROP_PARTIEREPONSE, PROP_ATTRIBUT, PROP_ENCODAGE,
	PROP_EXISTE, PROP_NAMESPACE, PROP_NAMESPACEDECLARE, PROP_NOEUDFILS, PROP_NOEUDRACINE, PROP_NOM, PROP_SOURCEXML,
	PROP_TYPE, PROP_URI, PROP_VERSION;

	/**
	 * @return la propriété dont le nom WLangage (sans casse, "Valeur" pour PROP_VALEUR) est donné, sinon defaut.
	 */
	public static EWDPropriete findProperty(String nom, EWDPropriete defaut) {
		for (EWDPropriete propriete : values()) {
			if (propriete.name().substring(5).equalsIgnoreCase(nom.trim())) {
				return propriete;
			}
		}
		return defaut;
	}
}
