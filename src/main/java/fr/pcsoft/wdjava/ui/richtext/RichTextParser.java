package fr.pcsoft.wdjava.ui.richtext;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.ColorRegistry;

/**
 * Parser des balises riches
 */
public class RichTextParser {
	private static final char	FONT_NAME_TAG			= 'C';			// Balise indiquant une police de caractères
	static final char			ESCAPE_CHAR				= 0x1b;			// Caractère d'échappement pour les balises et séquences spéciales (ESC = 27)
	private static final char	LINK_TAG				= 'H';			// Balise indiquant un lien
	private static final char	STYLE_TAG				= 'P';			// Balise indiquant un style
	private static final char	OFF_SIGN				= '-';			// Désactivation
	private static final char	FOREGROUND_TAG			= 'T';			// Balise indiquant une couleur de premier-plan (code ou composantes RVB)
	private static final char	FONT_SIZE_TAG			= 'T';			// Balise indiquant la taille de la police
	private static final char	ITALIC_TAG				= 'I';			// Balise indiquant l'italique
	private static final char	IMAGE_TAG				= 'B';			// Balise indiquant une image avec référence disque ou une image binaire
	private static final char	ON_SIGN					= '+';			// Activation
	private static final char	UNDERLINE_TAG			= 'S';			// Balise indiquant le soulignement
	private static final String	EMPTY_STRING			= "";			// Chaine vide
	private static final char	BACKGROUND_TAG			= 'F';			// Balise indiquant une couleur de fond (code ou composantes RVB)
	private static final char	STRIKETHROUGH_TAG		= 'B';			// Balise indiquant le barré
	private static final char	BOLD_TAG				= 'G';			// Balise indiquant le gras

	private static String decodeString(final char[] inputData) {
		char value = 0;
		final int length = inputData.length;
		for( int index = 0; length > index; index++ ) {
			final char currentChar = inputData[index];
			switch( index % 5 ) {
				case 0:
					value = 40;
					break;
				case 1:
					value = 4;
					break;
				case 2:
					value = 42;
					break;
				case 3:
					value = 79;
					break;
				default:
					value = 1;
					break;
			}
			inputData[index] = (char)( currentChar ^ value );
		}
		return new String(inputData).intern();
	}

	private static char[] prepareChars(String chainePrepare) {
		char[] tab = chainePrepare.toCharArray();
		if( tab.length == 1 )
			tab[0] = (char)( tab[0] ^ 1 );
		return tab;
	}

	public static final String CONSTANT_01	= decodeString(prepareChars(EMPTY_STRING));
	public static final String CONSTANT_02	= decodeString(prepareChars(EMPTY_STRING));
	public static final String CONSTANT_03	= decodeString(prepareChars(EMPTY_STRING));
	public static final String CONSTANT_04	= decodeString(prepareChars(EMPTY_STRING));
	public static final String CONSTANT_05	= decodeString(prepareChars(EMPTY_STRING));
	public static final String CONSTANT_06	= decodeString(prepareChars(EMPTY_STRING));

	private final static String	SKIP_MARKER_A	= "RVB(";
	public final static String	CONSTANT_07		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_08		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_09		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	SPLIT_DELIMITER	= "\u001BD";
	public final static String	CONSTANT_10		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_11		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_12		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_13		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_14		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_15		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_16		= decodeString(prepareChars(EMPTY_STRING));
	public final static String	CONSTANT_17		= decodeString(prepareChars(EMPTY_STRING));

	private final static String	SKIP_MARKER_B	= "RGB(";
	public final static String	CONSTANT_18		= decodeString(prepareChars(EMPTY_STRING));

	// Fin de la source d'une image, puis message pour un code couleur inconnu
	private final static String[] SPECIAL_STRINGS = new String[] { "\u001BB", "Code couleur inconnu" };

	/**
	 * Détecte une balise d'échappement et si oui, la parse pour appeler la déclaration sur l'analyseur associé.
	 *
	 * @param html Texte avec balise d'échappement à décoder
	 * @param fromPosition Position du caractère d'échappement
	 * @param analyser Analyseur pour déclencher la mémorisation en fonction de la balise et des paramètres.
	 * @return Position du dernier caractère de la balise dans le texte.
	 * @throws MarkupException
	 */
	private final static int parseTag(final String html, int fromPosition, final StyleHandler analyser) throws MarkupException {
		try {
			final char startChar = html.charAt(++fromPosition);
			switch( startChar ) {
				case STYLE_TAG:
					return parseStyleTag(html, fromPosition + 1, analyser);
				case LINK_TAG:
					return parseLinkTag(html, fromPosition + 1, analyser);
				case IMAGE_TAG:
					fromPosition++;
					if( fromPosition < html.length() ) {
						final char secondEscapedChar = html.charAt(fromPosition);
						final boolean isImageRef = secondEscapedChar == 'N', isBinImage = html.charAt(fromPosition) == IMAGE_TAG;
						if( isImageRef || isBinImage ) {
							fromPosition++;
							final int endPos = html.indexOf(SPECIAL_STRINGS[0], fromPosition);
							if( endPos > 0 ) {
								analyser.setValue(isImageRef ? StyleKind.IMAGE : StyleKind.IMAGE_BIN, html.substring(fromPosition, endPos));
								return endPos + 1;
							}
						}
					}
					break;
				case BACKGROUND_TAG:
				case FOREGROUND_TAG:
					final StyleKind fontColorKind = startChar == BACKGROUND_TAG ? StyleKind.BACKGROUND : StyleKind.FOREGROUND;
					fromPosition++;

					if( html.indexOf(SKIP_MARKER_A, fromPosition) != fromPosition && html.indexOf(SKIP_MARKER_B, fromPosition) != fromPosition ) {
						analyser.setColor(fontColorKind, codeToColor(html.charAt(fromPosition)));
						return fromPosition;
					}
					final int endPos = html.indexOf(')', fromPosition + 4);
					if( endPos > fromPosition ) {
						final String[] rvb = TextUtils2.splitParameters(html.substring(fromPosition + 4, endPos));
						if( rvb.length == 3 ) {
							analyser.setColor(fontColorKind, 0xFF000000 | (( Conversions.parseInt(rvb[0]) & 0xFF) << 16) | ((Conversions.parseInt(rvb[1]) & 0xFF) << 8) | ((Conversions.parseInt(rvb[2]) & 0xFF) << 0));
							return endPos;
						}
					}
					break;
			}
			throw new MarkupException(null);
		} catch( IndexOutOfBoundsException e ) {
			throw new MarkupException(null);
		}
	}

	/**
	 * Parse une balise de lien
	 *
	 * @param html Texte avec balise de lien à décoder
	 * @param fromPosition
	 * @param analyser Analyseur pour déclencher la mémorisation en fonction de la balise et des paramètres.
	 * @return Position du dernier caractère de la balise dans le texte.
	 * @throws MarkupException
	 */
	private static int parseLinkTag(final String html, final int fromPosition, final StyleHandler analyser) throws MarkupException, IndexOutOfBoundsException {
		// Un lien attend quatre paramètres
		final String end = ESCAPE_CHAR + EMPTY_STRING;
		final int endPos = html.indexOf(end, fromPosition);
		if( endPos <= fromPosition ) {
			throw new MarkupException(null);
		}
		final String[] params = TextUtils2.splitParameters(html.substring(fromPosition, endPos));
		if( params != null && params.length == 4 ) {
			analyser.setParameters(StyleKind.LINK, params);
		}
		return endPos + end.length() - 1;
	}

	/**
	 * Parse une balise de styles
	 *
	 * @param html Texte avec balise de style à décoder
	 * @param fromPosition
	 * @param analyser Analyseur pour déclencher la mémorisation en fonction de la balise et des paramètres.
	 * @return Position du dernier caractère de la balise dans le texte.
	 * @throws MarkupException
	 */
	private static int parseStyleTag(final String html, final int fromPosition, final StyleHandler analyser) throws MarkupException, IndexOutOfBoundsException {
		char currentChar = html.charAt(fromPosition);
		switch( currentChar ) {
			case BOLD_TAG:
				currentChar = html.charAt(fromPosition + 1);
				if( currentChar == OFF_SIGN ) {
					// Gras inactif
					analyser.setStyle(StyleKind.BOLD, false);
					return fromPosition + 1;
				}
				if( currentChar == ON_SIGN ) {
					// Gras actif
					analyser.setStyle(StyleKind.BOLD, true);
					return fromPosition + 1;
				}
				break;
			case UNDERLINE_TAG:
				currentChar = html.charAt(fromPosition + 1);
				if( currentChar == OFF_SIGN ) {
					// Soulignement inactif
					analyser.setStyle(StyleKind.UNDERLINE, false);
					return fromPosition + 1;
				}
				if( currentChar == ON_SIGN ) {
					// Soulignement actif
					analyser.setStyle(StyleKind.UNDERLINE, true);
					return fromPosition + 1;
				}
				break;
			case ITALIC_TAG:
				currentChar = html.charAt(fromPosition + 1);
				if( currentChar == OFF_SIGN ) {
					// Italique inactif
					analyser.setStyle(StyleKind.ITALIC, false);
					return fromPosition + 1;
				}
				if( currentChar == ON_SIGN ) {
					// Italique actif
					analyser.setStyle(StyleKind.ITALIC, true);
					return fromPosition + 1;
				}
				break;
			case STRIKETHROUGH_TAG:
				currentChar = html.charAt(fromPosition + 1);
				if( currentChar == OFF_SIGN ) {
					// Barré inactif
					analyser.setStyle(StyleKind.STRIKETHROUGH, false);
					return fromPosition + 1;
				}
				if( currentChar == ON_SIGN ) {
					// Barré actif
					analyser.setStyle(StyleKind.STRIKETHROUGH, true);
					return fromPosition + 1;
				}
				break;
			case FONT_NAME_TAG:
			case '(': {
				final StyleKind kind = StyleKind.FONT_NAME;
				final boolean multipleFontName = currentChar == FONT_NAME_TAG;
				// Après la balise de police, le nom commence un caractère plus loin
				final int namePosition = multipleFontName ? fromPosition + 1 : fromPosition;
				int endPos = html.indexOf(multipleFontName ? ',' : ')', namePosition);
				if( endPos > namePosition && ( !multipleFontName || html.indexOf(')', endPos) > endPos ) ) {
					analyser.setValue(kind, html.substring(namePosition + 1, endPos));
					return multipleFontName ? html.indexOf(')', endPos) : endPos;
				}
			}
				break;
			case FONT_SIZE_TAG:
				final int endPos = html.indexOf(FONT_SIZE_TAG, fromPosition + 1);
				if( endPos > fromPosition ) {
					analyser.setSize(StyleKind.FONT_SIZE, ConversionUtils.parseDouble(html.substring(fromPosition + 1, endPos)));
					return endPos;
				}
				break;
			default:
		}
		throw new MarkupException(null);
	}

	/**
	 * Détecte du texte avec une balise d'échappement, comportant un libellé riche et un libellé normal.
	 *
	 * @param text Chaine à tester pour y détecter du balisage.
	 * @return null ou tableau libellé riche, libellé normal.
	 */
	public final static String[] splitAtDelimiter(final String text) {
		if( containsEscape(text) ) {
			final String splitDelim = SPLIT_DELIMITER;
			int startPos = text.indexOf(splitDelim);
			if( startPos >= 0 ) {
				final StringBuffer s2 = new StringBuffer(EMPTY_STRING);
				String s1 = null;
				int delimLen = splitDelim.length(), endDlim, startOffset = 0;
				while( startPos != -1 ) {
					s2.append(text.substring(startOffset, startPos));
					startOffset = startPos + delimLen;
					if(( endDlim = text.indexOf(splitDelim, startOffset)) != -1 ) {
						if( s1 == null ) {
							// On ne récupère que le premier libellé riche et le libellé normal ensuite
							s1 = text.substring(startOffset, endDlim);
						}
						startOffset = endDlim + delimLen;
					}
					startPos = text.indexOf(splitDelim, startOffset);
				}
				s2.append(text.substring(startOffset));
				if( s1 != null ) {
					return new String[] { s1, s2.toString() };
				}
			}
		}
		return null;
	}

	/**
	 * Supprime les balises du texte.
	 *
	 * @param text Chaine à tester pour y détecter du balisage.
	 * @return Texte sans balises.
	 */
	public final static String stripMarkup(String text) {
		if( containsEscape(text) ) {
			PlainTextBuilder p = new PlainTextBuilder(null);
			parseMarkup(text, p);
			text = p.toString();
		}
		return text;
	}

	/**
	 * Converti un code en couleur
	 *
	 * @param colCode Code définissant la couleur
	 * @return Couleur Android (ARVB)
	 */
	public final static int codeToColor(char colCode) {
		switch( colCode ) {
			case 'N':
				return ColorUtils.toArgb(0x000000);
			case 'r':
				return ColorUtils.toArgb(0x000080);
			case 'R':
				return ColorUtils.toArgb(0x0000FF);
			case 'v':
				return ColorUtils.toArgb(0x008000);
			case 'j':
				return ColorUtils.toArgb(0x008080);
			case 'V':
				return ColorUtils.toArgb(0x00FF00);
			case 'J':
				return ColorUtils.toArgb(0x00FFFF);
			case 'b':
				return ColorUtils.toArgb(0x800000);
			case 'm':
				return ColorUtils.toArgb(0x800080);
			case 'c':
				return ColorUtils.toArgb(0x808000);
			case 'g':
				return ColorUtils.toArgb(0x808080);
			case 'G':
				return ColorUtils.toArgb(0xC0C0C0);
			case 'B':
				return ColorUtils.toArgb(0xFF0000);
			case 'M':
				return ColorUtils.toArgb(0xFF00FF);
			case 'C':
				return ColorUtils.toArgb(0xFFFF00);
			case 'T':
				return ColorUtils.toArgb(-1);
			case 'W':
				return ColorUtils.toArgb(0xFFFFFF);
		}
		DebugLog.log(SPECIAL_STRINGS[1]);
		return ColorRegistry.defaultColor().getArgb();
	}

	public final static char colorToCode(int color) {
		switch( color ) {
			case 0x000000:
				return 'N';
			case 0x000080:
				return 'r';
			case 0x0000FF:
				return 'R';
			case 0x008000:
				return 'v';
			case 0x008080:
				return 'j';
			case 0x00FF00:
				return 'V';
			case 0x00FFFF:
				return 'J';
			case 0x800000:
				return 'b';
			case 0x800080:
				return 'm';
			case 0x808000:
				return 'c';
			case 0x808080:
				return 'g';
			case 0xC0C0C0:
				return 'G';
			case 0xFF0000:
				return 'B';
			case 0xFF00FF:
				return 'M';
			case 0xFFFF00:
				return 'C';
			case 0xFFFFFF:
				return 'W';
			case 0xFF000000:
			case -1:
				return 'T';
		}
		return '\u0004';
	}

	/**
	 * Test du balisage d'échappement dans la chaine de caractères.
	 *
	 * @param text Texte à tester
	 * @return TRUE si texte potentiellement balisé.
	 */
	public final static boolean containsEscape(final String text) {
		return text != null && text.indexOf(ESCAPE_CHAR) >= 0;
	}

	/**
	 * Parse une chaine contenant du balisage d'échappement et transmet les textes
	 * et les paramètres des balises à l'analyseur.
	 *
	 * @param html Texte avec balises d'échappement
	 * @param analyser Analyseur recevant les textes et les paramètres détectés.
	 */
	final static void parseMarkup(final String html, final StyleHandler analyser) {
		if( !TextUtils2.isEmpty(html) ) {
			final int htmlLen = html.length();
			int startFrame = 0;
			int startPos = html.indexOf(ESCAPE_CHAR);
			while( startFrame < htmlLen ) {
				if( startPos < 0 || startPos == htmlLen - 1 ) {
					analyser.appendText(html.substring(startFrame));
					break;
				}
				else {
					if( startPos > startFrame ) {
						analyser.appendText(html.substring(startFrame, startPos));
					} /* else Balise collée avec texte précédent */
					try {
						startFrame = parseTag(html, startPos, analyser) + 1;
						startPos = html.indexOf(ESCAPE_CHAR, startFrame);
					} catch( MarkupException e ) {
						// Un problème dans l'interprétation d'une balise (syntaxe ou paramètres), continuer l'analyse suivante
						startFrame = startPos;
						startPos = html.indexOf(ESCAPE_CHAR, startPos + 1);
					}
				}
			}
		}
	}
}
