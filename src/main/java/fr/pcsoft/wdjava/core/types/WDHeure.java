/*
 * Holds a time of day as four integer fields. They are set from the clock, from a Calendar, from a
 * "HHMMSSmmm" string or through the setters, and the string is rebuilt by zero-padding each field.
 * The AM/PM text is stored apart and never enters that string.
 */
package fr.pcsoft.wdjava.core.types;

import java.time.LocalTime;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Heure WLangage, stockée sous la forme "HHMMSSmmm" ; l'indicateur AM/PM sert à l'affichage sur 12 heures.
 */
public class WDHeure extends WDObjet {

	private int heure, minute, seconde, milliseconde;
	private String amPm = "";

	/** L'heure courante. */
	public WDHeure() {
		LocalTime maintenant = LocalTime.now();
		heure = maintenant.getHour();
		minute = maintenant.getMinute();
		seconde = maintenant.getSecond();
		// Dividing nanoseconds by 1,000,000 truncates to whole milliseconds.
		milliseconde = maintenant.getNano() / 1000000;
	}

	public WDHeure(String valeur) {
		setValeur(valeur);
	}

	@Override
	public void setValeur(String valeur) {
		// Pads with zeros and keeps nine characters, so "1430" reads as 14:30:00.000 and null as
		// 00:00:00.000. A non-digit character makes parseInt throw.
		String v = ((valeur != null ? valeur : "") + "000000000").substring(0, 9);
		heure = Integer.parseInt(v.substring(0, 2));
		minute = Integer.parseInt(v.substring(2, 4));
		seconde = Integer.parseInt(v.substring(4, 6));
		milliseconde = Integer.parseInt(v.substring(6, 9));
	}

	@Override
	public String getString() {
		// Joins the padded fields, so 9:05:07.3 gives "090507003".
		return getHeure() + getMinute() + getSeconde() + getMilliseconde();
	}

	/** Heure du calendrier. */
	public void setTime(java.util.Calendar c) {
		heure = c.get(java.util.Calendar.HOUR_OF_DAY);
		minute = c.get(java.util.Calendar.MINUTE);
		seconde = c.get(java.util.Calendar.SECOND);
		milliseconde = c.get(java.util.Calendar.MILLISECOND);
	}

	public String getHeure() {
		return String.format("%02d", heure);
	}

	public String getMinute() {
		return String.format("%02d", minute);
	}

	public String getSeconde() {
		return String.format("%02d", seconde);
	}

	public String getMilliseconde() {
		return String.format("%03d", milliseconde);
	}

	public String getAmPm() {
		return amPm;
	}

	public void setAmPm(String amPm) {
		this.amPm = amPm;
	}

	public void setHeure(int heure) {
		this.heure = heure;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSeconde(int seconde) {
		this.seconde = seconde;
	}

	public void setMilliseconde(int milliseconde) {
		this.milliseconde = milliseconde;
	}

	public WDHeure getClone() {
		// The clone is built from getString, so it does not carry amPm.
		return new WDHeure(getString());
	}
}
