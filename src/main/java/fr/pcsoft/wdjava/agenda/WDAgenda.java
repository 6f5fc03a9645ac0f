package fr.pcsoft.wdjava.agenda;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Agenda (calendrier) de l'appareil : membres Identifiant, Nom, Propriétaire, Compte et Couleur.
 */
public class WDAgenda extends WDObjet {

	private long id = -1;
	private String nom = "";
	private String proprietaire = "";
	private String compte = "";
	private int couleur;

	/**
	 * @return l'agenda de la ligne en cours d'un curseur sur CalendarContract.Calendars.
	 */
	static WDAgenda fromCursor(Cursor c) {
		WDAgenda agenda = new WDAgenda();
		agenda.id = CursorUtils.getLong(c, "_id");
		agenda.nom = CursorUtils.getString(c, "calendar_displayName");
		agenda.proprietaire = CursorUtils.getString(c, "ownerAccount");
		agenda.compte = CursorUtils.getString(c, "account_name");
		agenda.couleur = (int) CursorUtils.getLong(c, "calendar_color");
		return agenda;
	}

	/** Agenda lu de l'appareil (un agenda déclaré sans lecture n'a pas d'identifiant). */
	boolean isValid() {
		return id >= 0;
	}

	long getId() {
		return id;
	}

	@Override
	public WDObjet getElement(String membre) {
		switch (membre.toLowerCase()) {
			case "identifiant":
				return new WDEntier4(id);
			case "nom":
				return new WDChaine(nom);
			case "proprietaire":
				return new WDChaine(proprietaire);
			case "compte":
				return new WDChaine(compte);
			case "couleur":
				return new WDEntier4(couleur);
			default:
				return super.getElement(membre);
		}
	}
}
