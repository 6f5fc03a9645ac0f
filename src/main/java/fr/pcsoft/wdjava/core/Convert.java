package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDDuree;

/**
 * Conversions de valeurs WLangage.
 */
public class Convert {

	/** @return le nombre écrit sur au moins le nombre de chiffres donné (complété par des 0 à gauche). */
	public static String formatNumber(int nombre, int chiffres) {
		StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(nombre)));
		while (sb.length() < chiffres) {
			sb.insert(0, '0');
		}
		return nombre < 0 ? "-" + sb : sb.toString();
	}

	/** @return la valeur en durée ; un nombre est une durée en millisecondes. */
	public static WDDuree toDuree(WDObjet valeur) {
		WDDuree duree = valeur.checkType(WDDuree.class);
		return duree != null ? duree : new WDDuree(valeur.getLong());
	}
}
