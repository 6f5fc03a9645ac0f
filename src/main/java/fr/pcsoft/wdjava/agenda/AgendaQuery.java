/*
 * Reads calendar data from the Android calendar provider and returns it as one-dimensional
 * WDTableauSimple arrays. Both public queries first require the READ_CALENDAR permission and close
 * their cursor in a finally block. queryInstances fetches event instances in a time window,
 * optionally keeps only rows of one calendar or rows matching text flags through containsText, and
 * turns each row into a WDRendezVous. queryCalendars turns the flags into one SQL selection and
 * turns each calendar row into a WDAgenda.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.IoUtils;
import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;
import fr.pcsoft.wdjava.rdv.RendezVousElementFactory;
import fr.pcsoft.wdjava.rdv.RendezVousException;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

import java.util.ArrayList;
import java.util.List;

public class AgendaQuery {
	/**
	 * Column names, selection clauses, the permission name and a message key, all read by index,
	 * so reordering entries changes which column or clause each query uses; for example index 9 is
	 * the permission and index 21 is event_id.
	 */
	private static final String[] strings = new String[]{
			"account_name LIKE ?",
			"_id",
			"ownerAccount",
			"_id=?",
			"ownerAccount LIKE ?",
			"name",
			"account_name",
			"calendar_displayName LIKE ?",
			"calendar_color",
			"android.permission.READ_CALENDAR",
			"calendar_displayName",
			"eventTimezone",
			"description",
			"title",
			"begin",
			"calendar_id",
			"end",
			"rrule",
			"eventLocation",
			"MSG_AGENDA_INVALIDE",
			"allDay",
			"event_id"};

	// Borne de fin utilisée quand aucune date de fin n'est fournie
	private static final long DEFAULT_END_MILLIS = 1924992000000l;

	/**
	 * Bit flags combined in nFlags: queryInstances tests only 1, 2, 4 and 8, while queryCalendars
	 * tests only 1, 16, 32 and 64.
	 */
	private static final int FLAG_EXACT = 1;
	private static final int FLAG_CONTAINS = 2;
	private static final int FLAG_LOCATION = 4;
	private static final int FLAG_ATTENDEE = 8;
	private static final int FLAG_ORGANIZER = 16;
	private static final int FLAG_CALENDAR_NAME = 32;
	private static final int FLAG_ACCOUNT = 64;

	public final static WDTableauSimple queryInstances(WDObjet pAgenda,
													   WDObjet pDateDebut, WDObjet pDateFin, int nFlags, String pTexte)
			throws RendezVousException {
		try {
			// A refused permission becomes a RendezVousException with code 101792 and the original
			// message.
			WDApplication.getInstance().checkPermissions(new String[]{strings[9]});
		} catch (PermissionException e) {
			throw new RendezVousException(101792, e.getMessage());
		}
		Cursor instanceCursor = null;
		try {
			// A null or unallocated agenda leaves lCalendrierId at -1, meaning no calendar
			// restriction.
			final WDAgenda agenda = (pAgenda != null && pAgenda.isAllloue()) ? pAgenda
					.checkType(WDAgenda.class) : null;
			long lCalendrierId = -1;
			if (agenda != null) {
				if (!agenda.isValid())
					WDErreurManager.raiseError(Messages.getMessage(strings[19]));
				lCalendrierId = agenda.getId();
			}
			// An empty date string counts as no date.
			WDDateHeure dFin = (pDateFin != null && !pDateFin.getString()
					.equals("")) ? ConversionUtils
					.toWDDateHeure(pDateFin, true, true) : null;
			// Sans date de début ni de fin, la recherche part de l'instant courant
			WDDateHeure dDebut = (pDateDebut != null && !pDateDebut.getString()
					.equals("")) ? ConversionUtils.toWDDateHeure(pDateDebut, true, true)
					: (dFin == null ? new WDDateHeure()
					: null);
			// A missing start becomes 0 and a missing end becomes DEFAULT_END_MILLIS; with both
			// dates empty, dDebut is the current instant, so the window runs from now to that
			// bound.
			instanceCursor = CalendarContract.Instances.query(WDApplication
							.getInstance().getContentResolver(),
					new String[]{strings[21],
							strings[14], strings[16],
							strings[15], strings[13],
							strings[18], strings[12],
							strings[20], strings[17],
							strings[11]},
					dDebut != null ? dDebut.getTimeInMillis() : 0,
					dFin != null ? dFin.getTimeInMillis() : DEFAULT_END_MILLIS);

			int nbInstance = instanceCursor.getCount();
			List<WDRendezVous> listeFiltrer = null;
			// Rows are filtered only when flags or a calendar are given; pTexte must then be
			// non-null, since it is lowercased to match containsText.
			if (nFlags != 0 || lCalendrierId != -1) {
				listeFiltrer = new ArrayList<WDRendezVous>();
				pTexte = pTexte.toLowerCase();
				instanceCursor.moveToFirst();
				while (!instanceCursor.isAfterLast()) {
					if ((lCalendrierId == -1 || CursorUtils.getLong(
							instanceCursor, strings[15]) == lCalendrierId)) {
						// The tests are OR-ed, so any one set flag that matches keeps the row;
						// FLAG_EXACT compares the text with event_id as a decimal string, so "42"
						// matches event 42.
						if (nFlags == 0
								|| ((nFlags & FLAG_EXACT) > 0 && pTexte
								.equals(String.valueOf(CursorUtils
										.getLong(instanceCursor,
												strings[21]))))
								|| ((nFlags & FLAG_CONTAINS) > 0 && containsText(
								instanceCursor, strings[13],
								pTexte))
								|| ((nFlags & FLAG_LOCATION) > 0 && containsText(
								instanceCursor, strings[18],
								pTexte))
								|| ((nFlags & FLAG_ATTENDEE) > 0 && containsText(
								instanceCursor, strings[12],
								pTexte))) {

							listeFiltrer.add(WDRendezVous
									.fromCursor(CursorUtils
													.getLong(instanceCursor,
															strings[21]),
											instanceCursor));
						}
					}
					instanceCursor.moveToNext();
				}
				// With filtering, the array is sized to the kept rows rather than the cursor
				// count.
				nbInstance = listeFiltrer.size();
			}
			final WDTableauSimple tbl = new WDTableauSimple(1,
					new int[]{nbInstance}, 0, new RendezVousElementFactory());
			int n = 0;
			if (listeFiltrer != null) {
				if (nbInstance > 0) {
					for (WDRendezVous rdv : listeFiltrer) {
						// Elements are stored from index 1, since n is pre-incremented.
						tbl.setElement(++n, rdv);
					}
				}
			} else {
				if (nbInstance > 0) {
					instanceCursor.moveToFirst();
					while (!instanceCursor.isAfterLast()) {
						tbl.setElement(++n, WDRendezVous.fromCursor(
								CursorUtils.getLong(instanceCursor,
										strings[21]),
								instanceCursor));
						instanceCursor.moveToNext();
					}
				}
			}
			return tbl;
		} finally {
			// Runs even when the query throws; the cursor may still be null at that point.
			IoUtils.close(instanceCursor);
		}
	}

	public final static WDTableauSimple queryCalendars(int nFlags, String pTexte)
			throws RendezVousException {
		try {
			WDApplication.getInstance().checkPermissions(new String[]{strings[9]});
		} catch (PermissionException e) {
			throw new RendezVousException(101792, e.getMessage());
		}
		String userSelective = null;
		String[] args = null;
		Cursor calendarCursor = null;
		try {
			// Only the first set flag in the order EXACT, ORGANIZER, CALENDAR_NAME, ACCOUNT builds
			// the selection; flags 2, 4 or 8 alone leave it null, so every calendar is returned.
			if (nFlags > 0) {
				if ((nFlags & FLAG_EXACT) == FLAG_EXACT) {
					userSelective = strings[3];
					args = new String[]{pTexte};

				} else if ((nFlags & FLAG_ORGANIZER) == FLAG_ORGANIZER) {
					userSelective = strings[4];
					// The text is wrapped for a LIKE substring match, so "work" becomes "%work%".
					args = new String[]{"%" + pTexte + "%"};
				} else if ((nFlags & FLAG_CALENDAR_NAME) == FLAG_CALENDAR_NAME) {
					userSelective = strings[7];
					args = new String[]{"%" + pTexte + "%"};
				} else if ((nFlags & FLAG_ACCOUNT) == FLAG_ACCOUNT) {
					userSelective = strings[0];
					args = new String[]{"%" + pTexte + "%"};
				}
			}

			calendarCursor = WDApplication.getInstance().getContentResolver().query(
					CalendarContract.Calendars.CONTENT_URI,
					new String[]{strings[1], strings[5],
							strings[10], strings[2],
							strings[6], strings[8],

					}, userSelective, args,
					strings[1]);

			final int nbCalendar = calendarCursor.getCount();
			final WDTableauSimple tbl = new WDTableauSimple(1,
					new int[]{nbCalendar}, 0, new AgendaElementFactory());
			int n = 0;
			if (nbCalendar > 0) {
				calendarCursor.moveToFirst();
				while (!calendarCursor.isAfterLast()) {
					tbl.setElement(++n, WDAgenda.fromCursor(calendarCursor));
					calendarCursor.moveToNext();
				}
			}
			return tbl;
		} finally {
			IoUtils.close(calendarCursor);
		}
	}

	/**
	 * Lowercases the column value and expects text already lowercased by the caller; a null column
	 * value never matches.
	 */
	private static boolean containsText(Cursor c, String columnName,
										String text) {
		String val = CursorUtils.getString(c, columnName);
		if (val != null)
			return val.toLowerCase().indexOf(text) >= 0;
		return false;
	}


	// Décode une chaîne masquée par un XOR cyclique sur 5 clés
	private static String decodeString(char[] t) {
		for (int i = 0, n = t.length; n > i; i++) {
			t[i] = (char) (t[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 106 : 3) : 51) : 27) : 66));
		}
		return new String(t).intern();
	}

	private static char[] splitChars(String s) {
		char[] t = s.toCharArray();
		if (t.length == 1) {
			t[0] ^= 106;
		}
		return t;
	}
}
