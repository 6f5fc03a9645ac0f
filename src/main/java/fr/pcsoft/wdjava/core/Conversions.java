package fr.pcsoft.wdjava.core;

/**
 * Conversions de valeurs et de noms.
 */
public class Conversions {

	/**
	 * Valeur WLangage d'un texte écrit dans un format de sérialisation ("json", "xml") : le texte lui-même.
	 */
	public static WDObjet toTypedValue(String texte, String format) {
		return new fr.pcsoft.wdjava.core.types.WDChaine(texte);
	}

	/**
	 * Description d'un code d'erreur ou d'opération, pour un message d'erreur.
	 */
	public static String describeCode(int code) {
		return fr.pcsoft.wdjava.core.messages.Messages.getBundleText("ERR_CODE", String.valueOf(code));
	}

	/**
	 * Nom de ressource Android d'un fichier : nom sans chemin, en minuscules, chaque caractère hors [a-z0-9_] remplacé par '_'.
	 */
	public static String toResourceName(String nom, String extension) {
		// Takes what follows the last '\\' or '/', whichever comes later. With neither, -1 + 1
		// keeps the whole name. Locale.ROOT keeps lowercasing independent of the device language.
		String nomFichier = nom.substring(Math.max(nom.lastIndexOf('\\'), nom.lastIndexOf('/')) + 1).toLowerCase(java.util.Locale.ROOT);
		if (extension == null) {
			int point = nomFichier.lastIndexOf('.');
			// The suffix is cut only when no extension is given: "C:\\img\\Logo-1.PNG" gives
			// "logo_1", and with an extension "logo_1_png".
			nomFichier = point < 0 ? nomFichier : nomFichier.substring(0, point);
		}
		return nomFichier.replaceAll("[^a-z0-9_]", "_");
	}

	/**
	 * Durée d'une quantité dans l'unité donnée : "ms", "s", "min", "h" ou "j".
	 */
	public static fr.pcsoft.wdjava.core.types.WDDuree toDuration(long quantite, String unite) {
		// unite must not be null, since a switch on a null String throws. Any other unit, "ms"
		// included, counts as milliseconds, and long products wrap without error on overflow.
		switch (unite) {
		case "s":
			return new fr.pcsoft.wdjava.core.types.WDDuree(quantite * 1000L);
		case "min":
			return new fr.pcsoft.wdjava.core.types.WDDuree(quantite * 60000L);
		case "h":
			return new fr.pcsoft.wdjava.core.types.WDDuree(quantite * 3600000L);
		case "j":
			return new fr.pcsoft.wdjava.core.types.WDDuree(quantite * 86400000L);
		default:
			return new fr.pcsoft.wdjava.core.types.WDDuree(quantite);
		}
	}

	/**
	 * @return l'entier écrit au début du texte (blancs ignorés, signe compris), 0 s'il n'y en a pas : "10.6" donne 10.
	 */
	public static int parseInt(String texte) {
		// "  -12abc" gives -12. A leading '+' is accepted by Integer.parseInt.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[-+]?\\d+").matcher(texte == null ? "" : texte.trim());
		try {
			// Digits beyond the int range, such as "99999999999", throw here and give 0.
			return m.find() ? Integer.parseInt(m.group()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return le texte décodé du format donné ("base64" : une chaîne d'octets, un caractère par octet) ; tel quel sinon.
	 */
	public static String convert(String texte, String format) {
		if ("base64".equalsIgnoreCase(format)) {
			// The MIME decoder skips line breaks. ISO-8859-1 maps each byte 0-255 to the char of
			// the same code, so no byte is lost.
			return new String(java.util.Base64.getMimeDecoder().decode(texte), java.nio.charset.StandardCharsets.ISO_8859_1);
		}
		return texte;
	}
}
