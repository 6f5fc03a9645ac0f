/*
 * Builds an appointment from the current row of a calendar cursor and exposes its fields as
 * language members by name. fromCursor copies each column once, and getElement wraps the stored
 * values in language types on every read.
 */
package fr.pcsoft.wdjava.rdv;

import android.database.Cursor;

import java.util.Date;

import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Rendez-vous (occurrence d'un événement d'un agenda) : membres Identifiant, Agenda, Titre, Lieu, Contenu,
 * DateDebut, DateFin et JourneeEntiere.
 */
public class WDRendezVous extends WDObjet {

	/**
	 * Until fromCursor fills them, identifiers stay -1 and texts stay empty.
	 */
	private long id = -1;
	private long agenda = -1;
	private String titre = "";
	private String lieu = "";
	private String contenu = "";
	private long debut;
	private long fin;
	private boolean journeeEntiere;

	/**
	 * @return le rendez-vous de la ligne en cours d'un curseur sur CalendarContract.Instances.
	 */
	public static WDRendezVous fromCursor(long eventId, Cursor c) {
		WDRendezVous rdv = new WDRendezVous();
		rdv.id = eventId;
		rdv.agenda = CursorUtils.getLong(c, "calendar_id");
		rdv.titre = CursorUtils.getString(c, "title");
		rdv.lieu = CursorUtils.getString(c, "eventLocation");
		rdv.contenu = CursorUtils.getString(c, "description");
		rdv.debut = CursorUtils.getLong(c, "begin");
		rdv.fin = CursorUtils.getLong(c, "end");
		// The allDay column is read as a number, and any nonzero value counts as a full-day event.
		rdv.journeeEntiere = CursorUtils.getLong(c, "allDay") != 0;
		return rdv;
	}

	@Override
	public WDObjet getElement(String membre) {
		// Lowercasing makes member names case-insensitive, so "DateDebut" matches "datedebut".
		switch (membre.toLowerCase()) {
			case "identifiant":
				return new WDEntier4(id);
			case "agenda":
				return new WDEntier4(agenda);
			case "titre":
				return new WDChaine(titre);
			case "lieu":
				return new WDChaine(lieu);
			case "contenu":
				return new WDChaine(contenu);
			case "datedebut":
				// begin and end hold epoch milliseconds, which are turned into a date-time string
				// for WDDateHeure.
				return new WDDateHeure(DateTimeUtils.toDateTimeString(new Date(debut)));
			case "datefin":
				return new WDDateHeure(DateTimeUtils.toDateTimeString(new Date(fin)));
			case "journeeentiere":
				return new WDBooleen(journeeEntiere);
			// Unknown members fall back to the parent class lookup.
			default:
				return super.getElement(membre);
		}
	}
}
