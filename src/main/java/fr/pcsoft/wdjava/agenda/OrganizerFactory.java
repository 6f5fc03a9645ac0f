/*
 * Builds Organizer values for the iCalendar parser: one comes from the raw value parsed by
 * ValueParser and the CN parameter as display name, the other is an empty Organizer.
 */
package fr.pcsoft.wdjava.agenda;

// Classe usine pour créer des objets Organizer
final class OrganizerFactory implements
		ItemFactory<WDICalendar.Organizer> {
	// Crée un Organisateur à partir des données fournies
	@Override
	public WDICalendar.Organizer create(String pCal, ParseContext pContexte, ParameterList parametres) {
		// The name is an empty string when no parameter list is supplied.
		return new WDICalendar.Organizer(
				parametres != null ? parametres.getParameter(nameKey) : "", ValueParser
				.parse(pCal));
	}


	@Override
	public WDICalendar.Organizer create() {
		return new WDICalendar.Organizer();
	}

	private static String decodeString(char[] t) {
		for (int i = 0, n = t.length; n > i; i++) {
			t[i] = (char) (t[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 26 : 76) : 3) : 78) : 65));
		}
		return new String(t).intern();
	}

	private static char[] splitChars(String s) {
		char[] t = s.toCharArray();
		if (t.length == 1) {
			t[0] ^= 26;
		}
		return t;
	}

	private final static String nameKey = "CN";
}
