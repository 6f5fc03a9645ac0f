package fr.pcsoft.wdjava.core;

/**
 * Outils du cœur WLangage.
 */
public class CoreUtils {

	public static final int TYPE_XML_ATTRIBUT = 2005;
	public static final int TYPE_XML_NAMESPACE = 2006;

	/**
	 * @return le nom WLangage du type de code donné.
	 */
	public static String getTypeName(int type) {
		switch (type) {
			case TYPE_XML_ATTRIBUT:
				return "xmlAttribut";
			case TYPE_XML_NAMESPACE:
				return "xmlNamespace";
			default:
				return String.valueOf(type);
		}
	}
}
