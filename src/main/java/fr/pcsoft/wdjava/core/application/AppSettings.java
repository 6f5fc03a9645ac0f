package fr.pcsoft.wdjava.core.application;

/**
 * Réglages de l'application : la propriété système "section.clé" (section en minuscules) donne la valeur.
 */
public class AppSettings {

	public static boolean getBoolean(SettingsSection section, String key, boolean defaut) {
		String valeur = System.getProperty(section.name().toLowerCase() + "." + key);
		return valeur == null ? defaut : Boolean.parseBoolean(valeur);
	}
}
