package fr.pcsoft.wdjava.core.utils;

/**
 * Outils sur les chaînes.
 */
public class TextUtils2 {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return le code du caractère sur un octet (Windows-1252, le codage WinAnsi des polices PDF),
	 *         ou le caractère lui-même s'il n'y a pas de code.
	 */
	public static int getCharCode(char c) {
		if (c < 0x80 || (c >= 0xA0 && c <= 0xFF)) {
			return c;
		}
		java.nio.charset.CharsetEncoder codeur = java.nio.charset.Charset.forName("windows-1252").newEncoder();
		if (!codeur.canEncode(c)) {
			return c;
		}
		return String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"))[0] & 0xFF;
	}

	/**
	 * Remplace %1, %2... par les paramètres.
	 */
	public static String format(String texte, String... parametres) {
		for (int i = parametres.length; i >= 1; i--) {
			texte = texte.replace("%" + i, parametres[i - 1] == null ? "" : parametres[i - 1]);
		}
		return texte;
	}

	/**
	 * Forme de comparaison d'un nom : sans espaces autour, en majuscules.
	 */
	public static String normalizeName(String nom) {
		return nom.trim().toUpperCase();
	}

	public static String replacePrefix(String texte, String prefixe, String remplacement) {
		return texte.startsWith(prefixe) ? remplacement + texte.substring(prefixe.length()) : texte;
	}

	/**
	 * Convertit un masque avec jokers (* et ?) en expression régulière.
	 */
	public static String toRegex(String masque, boolean jokers) {
		StringBuilder regex = new StringBuilder();
		for (char c : masque.toCharArray()) {
			if (jokers && c == '*') {
				regex.append(".*");
			} else if (jokers && c == '?') {
				regex.append('.');
			} else {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return regex.toString();
	}

	/**
	 * Compare deux chaînes ; avec l'option 8, dans l'ordre alphabétique de la langue en cours.
	 */
	public static int compare(String a, String b, int options) {
		if ((options & 20) != 0) {
			return normalize(a, options, 0).compareTo(normalize(b, options, 0));
		}
		return (options & 8) != 0 ? java.text.Collator.getInstance().compare(a, b) : a.compareTo(b);
	}

	/**
	 * Éléments d'une liste WLangage (séparés par des retours chariot ou des tabulations), sans les vides.
	 */
	public static String[] splitList(String liste) {
		java.util.List<String> elements = new java.util.ArrayList<>();
		for (String element : liste.split("[\\r\\n\\t]+")) {
			if (!element.isEmpty()) {
				elements.add(element);
			}
		}
		return elements.toArray(new String[0]);
	}

	/**
	 * Remplace chaque occurrence de recherche ; une recherche vide laisse le texte tel quel.
	 */
	public static String replace(String texte, String recherche, String remplacement) {
		return isEmpty(recherche) ? texte : texte.replace(recherche, remplacement);
	}

	/**
	 * Chiffre de contrôle EAN (poids 3 et 1 depuis la droite) des chiffres du texte.
	 */
	public static char checkDigit(String texte) {
		int somme = 0, poids = 3;
		for (int i = texte.length() - 1; i >= 0; i--) {
			char c = texte.charAt(i);
			if (Character.isDigit(c)) {
				somme += (c - '0') * poids;
				poids = 4 - poids;
			}
		}
		return (char) ('0' + (10 - somme % 10) % 10);
	}

	/**
	 * Retire les accents (signes diacritiques) du texte.
	 */
	public static String normalize(String texte) {
		return java.text.Normalizer.normalize(texte, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/**
	 * Joint les textes avec le séparateur ; "" sans texte (tableau null).
	 */
	public static String join(String[] textes, String separateur) {
		return textes == null ? "" : String.join(separateur, textes);
	}

	/**
	 * Normalise un texte pour le comparer : option 4, sans accents ; option 16, sans casse (en majuscules).
	 */
	public static String normalize(String texte, int options, int reserve) {
		if ((options & 4) != 0) {
			texte = normalize(texte);
		}
		return (options & 16) != 0 ? texte.toUpperCase() : texte;
	}

	/**
	 * Éléments d'une liste séparée par des virgules, sans espaces autour ni éléments vides.
	 */
	public static String[] split(String liste) {
		java.util.List<String> elements = new java.util.ArrayList<>();
		for (String element : liste.split(",")) {
			if (!element.trim().isEmpty()) {
				elements.add(element.trim());
			}
		}
		return elements.toArray(new String[0]);
	}

	/**
	 * Paramètres séparés par des virgules, sans espaces autour ; les paramètres vides gardent leur place.
	 */
	public static String[] splitParameters(String parametres) {
		String[] elements = parametres.split(",", -1);
		for (int i = 0; i < elements.length; i++) {
			elements[i] = elements[i].trim();
		}
		return elements;
	}

	/**
	 * @return une chaîne de n lettres et chiffres tirés au hasard (identifiant).
	 */
	public static String generateRandomString(int n) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		java.util.Random random = new java.security.SecureRandom();
		StringBuilder texte = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			texte.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return texte.toString();
	}

	/**
	 * Remplace le jeton qui ouvre un chemin (le chemin entier, ou suivi d'un séparateur).
	 */
	public static String replaceToken(String chemin, String jeton, String remplacement) {
		if (isEmpty(jeton)) {
			return chemin;
		}
		if (chemin.equals(jeton)) {
			return remplacement;
		}
		if (chemin.startsWith(jeton + "/") || chemin.startsWith(jeton + "\\")) {
			return remplacement + chemin.substring(jeton.length());
		}
		return chemin;
	}

	public static String majusculeInitiale(String texte) {
		return isEmpty(texte) ? texte : Character.toUpperCase(texte.charAt(0)) + texte.substring(1);
	}

	/**
	 * Texte complété à gauche par le bourrage (ou coupé) à la longueur donnée.
	 */
	public static String ajusterLongueur(String texte, int longueur, String bourrage) {
		StringBuilder sb = new StringBuilder(texte);
		while (sb.length() < longueur && !isEmpty(bourrage)) {
			sb.insert(0, bourrage);
		}
		return sb.length() > longueur ? sb.substring(sb.length() - longueur) : sb.toString();
	}

	/** @return les octets encodés en base64. */
	public static byte[] encode(byte[] octets) {
		return java.util.Base64.getEncoder().encode(octets);
	}

	/** @return les octets décodés du base64 (retours à la ligne admis). */
	public static byte[] decode(byte[] base64) {
		return java.util.Base64.getMimeDecoder().decode(base64);
	}

	/**
	 * @return les lignes du texte (fins de ligne \r\n, \n ou \r).
	 */
	public static String[] splitLines(String texte) {
		return texte.split("\\r\\n|\\n|\\r", -1);
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * @return les champs du texte séparés par des tabulations.
	 */
	public static String[] splitFields(String texte) {
		return texte.split("\t", -1);
	}
}
