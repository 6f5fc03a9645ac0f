package fr.pcsoft.wdjava.core.types;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Date et heure WLangage "AAAAMMJJHHMMSSmmm" (l'heure peut manquer).
 */
public class WDDateHeure extends WDObjet {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("uuuuMMddHHmmssSSS");
	private LocalDateTime valeur;

	/** Maintenant. */
	public WDDateHeure() {
		valeur = LocalDateTime.now();
	}

	public WDDateHeure(String valeur) {
		setValeur(valeur);
	}

	@Override
	public void setValeur(String texte) {
		try {
			valeur = LocalDateTime.parse((texte + "000000000").substring(0, 17), FORMAT);
		} catch (RuntimeException e) {
			valeur = null;
		}
	}

	@Override
	public String getString() {
		return valeur == null ? "" : valeur.format(FORMAT);
	}

	/** Date et heure du calendrier. */
	public void setDateTime(java.util.Calendar c) {
		setValeur(String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%1$tL", c));
	}

	public boolean isValid() {
		return valeur != null;
	}

	/** Ecart en millisecondes de cette date-heure à l'autre (positif si elle est après). */
	public double compare(WDDateHeure autre) {
		return ChronoUnit.MILLIS.between(autre.valeur, valeur);
	}

	/** Instant de la date-heure (fuseau de l'appareil), en millisecondes depuis 1970. */
	public long getTimeInMillis() {
		return valeur.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public int getYear() {
		return valeur.getYear();
	}

	public int getMonth() {
		return valeur.getMonthValue();
	}

	public int getDay() {
		return valeur.getDayOfMonth();
	}

	/** Numéro absolu du jour. */
	public int getDayNumber() {
		return (int) valeur.toLocalDate().toEpochDay();
	}

	/** Jour de la semaine, 1 pour lundi. */
	public int getDayOfWeek() {
		return valeur.getDayOfWeek().getValue();
	}

	public WDDateHeure getClone() {
		return new WDDateHeure(getString());
	}
}
