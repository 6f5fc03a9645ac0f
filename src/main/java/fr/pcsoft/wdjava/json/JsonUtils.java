package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Texte JSON des variables WLangage.
 */
public class JsonUtils {

	/**
	 * @return le texte JSON contenu dans la variable.
	 */
	public static String getSource(WDObjet source) {
		return source.getString();
	}

	/**
	 * Texte JSON écrit par org.json, sans l'échappement "\/" des barres obliques.
	 */
	public static String normalize(String json) {
		return json.replace("\\/", "/");
	}
}
