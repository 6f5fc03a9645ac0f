package fr.pcsoft.wdjava.core.application;

/**
 * Réglages de l'application, lus dans les propriétés système « kmorders.&lt;groupe&gt;.&lt;nom&gt; ».
 */
public final class Settings {

	private Settings() {
	}

	public static boolean getBoolean(ConfigKey group, String name, boolean defaultValue) {
		String value = System.getProperty("kmorders." + group.name().toLowerCase() + "." + name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
