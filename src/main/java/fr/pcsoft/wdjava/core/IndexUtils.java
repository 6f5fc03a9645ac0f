package fr.pcsoft.wdjava.core;

/**
 * Indices WLangage (base 1) et indices internes (base 0).
 */
public class IndexUtils {

	public static int convertIndex(int indiceWL) {
		return indiceWL - 1;
	}

	/**
	 * @return l'indice WLangage (base 1) d'un indice interne.
	 */
	public static int toExternalIndex(int indice) {
		return indice + 1;
	}

	/**
	 * @return l'indice interne désigné par le texte d'un indice WLangage.
	 */
	public static long parseIndex(String indiceWL) {
		return convertIndex(Conversions.parseInt(indiceWL));
	}
}
