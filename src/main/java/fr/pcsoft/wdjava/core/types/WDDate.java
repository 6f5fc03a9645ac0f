/*
 * Date kept as raw text in "AAAAMMJJ" form; the getters slice it, and where the text is too short
 * the missing parts come from today's date. Each setter rebuilds the whole string from the current
 * year, month and day, so setting one part of an empty date fills in the others with today. Day
 * and month names come from the default locale's symbols.
 */
package fr.pcsoft.wdjava.core.types;

import java.text.DateFormatSymbols;
import java.time.LocalDate;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Date WLangage, stockée sous la forme "AAAAMMJJ".
 */
public class WDDate extends WDObjet {

	private String valeur = "";

	public WDDate() {
	}

	public WDDate(String valeur) {
		setValeur(valeur);
	}

	public WDDate(int annee, int mois, int jour) {
		modifier(annee, mois, jour);
	}

	@Override
	public String getString() {
		return valeur;
	}

	@Override
	public void setValeur(String valeur) {
		this.valeur = valeur == null ? "" : valeur;
	}

	/** Partie de la date ; celle du jour quand la date n'est pas encore renseignée. */
	private int partie(int debut, int fin, int defaut) {
		// The slice is parsed only when the text reaches its end index; a non-digit slice throws
		// NumberFormatException.
		return valeur.length() >= fin ? Integer.parseInt(valeur.substring(debut, fin)) : defaut;
	}

	private LocalDate date() {
		LocalDate jour = LocalDate.now();
		// Starts from day 1 and adds the days, so an out-of-range day rolls over: "20240231" gives
		// 2 March 2024. A month outside 1 to 12 still throws.
		return LocalDate.of(partie(0, 4, jour.getYear()), partie(4, 6, jour.getMonthValue()), 1)
				.plusDays(partie(6, 8, jour.getDayOfMonth()) - 1);
	}

	private void modifier(int annee, int mois, int jour) {
		// No range check is made: setMois(13) stores month 13, which isValid later rejects.
		valeur = String.format("%04d%02d%02d", annee, mois, jour);
	}

	/** Date du calendrier. */
	public void setDate(java.util.Calendar c) {
		modifier(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
	}

	public String getAnnee() {
		return valeur.length() >= 4 ? valeur.substring(0, 4) : String.format("%04d", date().getYear());
	}

	public String getMois() {
		return valeur.length() >= 6 ? valeur.substring(4, 6) : String.format("%02d", date().getMonthValue());
	}

	public String getJour() {
		return valeur.length() >= 8 ? valeur.substring(6, 8) : String.format("%02d", date().getDayOfMonth());
	}

	public void setAnnee(int annee) {
		modifier(annee, Integer.parseInt(getMois()), Integer.parseInt(getJour()));
	}

	public void setMois(int mois) {
		modifier(Integer.parseInt(getAnnee()), mois, Integer.parseInt(getJour()));
	}

	public void setJour(int jour) {
		modifier(Integer.parseInt(getAnnee()), Integer.parseInt(getMois()), jour);
	}

	public String getNomJour() {
		// DayOfWeek runs from 1 (Monday) to 7 (Sunday), while DateFormatSymbols numbers Sunday 1
		// through Saturday 7; value % 7 + 1 maps Monday 1 to 2 and Sunday 7 to 1.
		return DateFormatSymbols.getInstance().getWeekdays()[date().getDayOfWeek().getValue() % 7 + 1];
	}

	public String getNomJourAbrege() {
		return DateFormatSymbols.getInstance().getShortWeekdays()[date().getDayOfWeek().getValue() % 7 + 1];
	}

	public String getNomMois() {
		// The months array is zero-based, hence the minus one.
		return DateFormatSymbols.getInstance().getMonths()[date().getMonthValue() - 1];
	}

	public String getNomMoisAbrege() {
		return DateFormatSymbols.getInstance().getShortMonths()[date().getMonthValue() - 1];
	}

	@Override
	public boolean isDate() {
		return true;
	}

	/**
	 * Vrai si la valeur est une date "AAAAMMJJ" qui existe au calendrier.
	 */
	public boolean isValid() {
		if (!valeur.matches("\\d{8}")) {
			return false;
		}
		int annee = Integer.parseInt(valeur.substring(0, 4));
		int mois = Integer.parseInt(valeur.substring(4, 6));
		int jour = Integer.parseInt(valeur.substring(6, 8));
		// lengthOfMonth accounts for leap years: 20240229 is valid, 20230229 is not.
		return mois >= 1 && mois <= 12 && jour >= 1 && jour <= java.time.YearMonth.of(annee, mois).lengthOfMonth();
	}

	public WDDate getClone() {
		// Copies the raw text, so an invalid or partial date is cloned as it is.
		return new WDDate(getString());
	}
}
