/*
 * Turns colour codes, palette indexes and colour adjustments into packed 32-bit colour integers,
 * with alpha in the top byte, then red, green and blue. parseColor accepts hex codes, a prefixed
 * three-component list and names from a name-to-code table, and reports an error for anything
 * else. Several methods take values with red and blue swapped, and swapToArgb or toArgb convert
 * them back. paletteColor chooses a palette and hands it to paletteShade, which moves each
 * colour's lightness through rgbToHsl and hslToRgb. darken, lighten and toColorObject return
 * CachedColor objects from colorCache, a map of weak references that getCachedColor fills and
 * purges.
 */
package fr.pcsoft.wdjava.ui.color;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.core.utils.HexUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class ColorUtils
{
	/**
	 * Palette modes read by paletteColor. MODE_NONE, and any value not listed, selects
	 * VIVID_PALETTE.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_LIGHT = 1;
	public static final int MODE_DARK = 2;
	public static final int MODE_CUSTOM = 3;
	
	/**
	 * Lightness points added or removed per shading level in paletteShade.
	 */
	private static final double	SHADE_STEP	= 4.5;
	/**
	 * In paletteShade, levels up to this value raise lightness and higher levels lower it.
	 */
	private static final int	UNUSED_LEVEL = 2;
	/**
	 * Equals 2*2+7 = 11 levels. Each pass through the palette moves one level, and the count wraps
	 * after 11 passes.
	 */
	private static final int	SHADE_CYCLE_LENGTH = 2*UNUSED_LEVEL + 7;
	
	/**
	 * Lightness range applied to shaded colours when pAddLevelInfo is false. A value at or above
	 * the upper bound is set to it.
	 */
	private static final double	MIN_DARK_BOUND	= 10.0;
	private static final double	MAX_DARK_BOUND	= 92.0;

	/**
	 * Lightness range used when pAddLevelInfo is true, so every colour in that mode ends up at 80
	 * or lighter.
	 */
	private static final double	MIN_LIGHT_BOUND	= 80.0;
	private static final double	MAX_LIGHT_BOUND	= 99.0;
	
	/**
	 * Next index handed out when paletteColor is given 0. It is incremented on every such call and
	 * never reset here.
	 */
	private static int paletteCounter=0;
	
	/**
	 * Gets a colour by 1-based index from the palette chosen by mode, then delegates indexing and
	 * shading to paletteShade.
	 */
	public static final int paletteColor(int pPaletteIndex, int pTypePalette)
	{ 
		// Converts the 1-based index to 0-based, so 3 becomes 2. An index of 0 instead takes the
		// counter's value and then increments it, so repeated calls with 0 return successive
		// palette entries. Negative inputs give negative indexes, which paletteShade treats as 0.
		pPaletteIndex = (pPaletteIndex-1)==-1?paletteCounter++:(pPaletteIndex-1);
		int[] paletteDispo;
		boolean pAddLevelIdx=false;
		// Traitement de la palette en fonction du jeu de palette choisi 
		switch (pTypePalette) 
		{ 
			// No break here: MODE_DARK runs into the MODE_LIGHT case, so it uses the light palette
			// with the level shift forced on.
			case MODE_DARK: 
				pAddLevelIdx=true; 
			case MODE_LIGHT: 
				paletteDispo = LIGHT_PALETTE; 
				break; 
			case MODE_CUSTOM: 
				// Takes the palette from the current project's template through the application
				// singleton, so it needs an initialised application.
				paletteDispo = WDApplication.getInstance().getProject().getPaletteCouleurGabarit(); 
				break; 
			default: 
				paletteDispo = VIVID_PALETTE;
				break; 
		} 
		return paletteShade(paletteDispo, pPaletteIndex, pAddLevelIdx); 
	}
	  
	/**
	 * Modifies the given array in place, XORing each character with one of five constants chosen
	 * by its position modulo 5. It returns the interned string of the result.
	 */
	private static String decodeString(char[] chars)
	{
		int nChars = chars.length;

		for (int i = 0; nChars > i; i++)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] = (char) ((int) chars[i] ^ 93);

					break;
				case (1):
					chars[i] = (char) ((int) chars[i] ^ 103);

					break;
				case 2:
					chars[i] = (char) ((int) chars[i] ^ 47);

					break;
				case (3):
					chars[i] = (char) ((int) chars[i] ^ 40);

					break;
				case (4):
					chars[i] = (char) ((int) chars[i] ^ 96);

					
					break;
				default:
					break;
			}
		}

		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Only a one-character string is XORed before being returned. Longer strings come back as
	 * their plain character array.
	 */
	private static char[] toXorChars(String pString)
	{
		char[] tabChar = pString.toCharArray();

		if (tabChar.length == 1)
			tabChar[0] = (char) ((int) tabChar[0] ^ 96);
		return tabChar;
	}
	  
	/**
	 * Swaps the low and high colour bytes, keeps the middle byte and forces alpha to 0xFF. The
	 * input's top byte is dropped, so 0x000000FF becomes 0xFFFF0000.
	 */
	public static int swapToArgb(int rgb)
	{
		int v_rouge = (rgb & 0xff0000)>>16;
	    int v_bleu  = (rgb &   0xff)<<16;
	    int v_vert  = 0xff00 & rgb;

	    return  0xff000000 | (v_bleu|v_rouge|v_vert);		
	}

	
	/**
	 * Strings that parseColor reads by fixed index: name keys and codes for its lookup table, the
	 * list prefix and the error message key. Reordering or inserting entries shifts every index
	 * used below.
	 */
	private static final String[] ENCODED_STRINGS =
	{ "#A52A2A", "DIMGREY",
			"#FFF5EE", "PALEGREEN",
			"BLANCHEDALMOND", "BURLYWOOD",
			"MEDIUMORCHID", "CYAN",
			"TAN", "ROSYBROWN",
			"#FFA07A", "DARKORCHID",
			"#F0FFF0", "#CD5C5C",
			"SPRINGGREEN", "#FF00FF",
			"#F0F8FF", "WHITESMOKE",
			"IVORY", "#FF69B4",
			"#C0C0C0", "OLDLACE",
			"LIGHTSKYBLUE", "#20B2AA",
			"#87CEFA", "ANTIQUEWHITE",
			"#D8BFD8", "#E6E6FA",
			"#9ACD32", "DARKVIOLET",
			"#008080", "BLUEVIOLET",
			"#8FBC8F", "#483D8B",
			"#00CED1", "TEAL",
			"LIGHTCORAL", "#66CDAA",
			"#E0FFFF", "SILVER",
			"#008B8B", "CORAL",
			"SEASHELL", "#800080",
			"#1E90FF", "#FF7F50",
			"SEAGREEN", "#CD853F",
			"#FF4500", "MISTYROSE",
			"#E9967A", "#FFB6C1",
			"#FFFFFF", "#000080",
			"DARKGREEN", "#5F9EA0",
			"CHOCOLATE", "#C71585",
			"DARKGREY", "#BC8F8F",
			"AQUAMARINE", "#0000CD",
			"#000000", "FIREBRICK",
			"#4682B4", "#FFC0CB",
			"#B22222", "ORANGERED",
			"SNOW", "BLUE",
			"#00008B", "#7CFC00",
			"SIENNA", "ORCHID",
			"#778899", "HOTPINK",
			"#8B008B", "TOMATO",
			"#F8F8FF", "#FFFAFA",
			"LIGHTBLUE", "CORNFLOWERBLUE",
			"#EEE8AA", "MINTCREAM",
			"#F5DEB3", "#DC143C",
			"DEEPSKYBLUE", "GREENYELLOW",
			"BEIGE", "#A9A9A9",
			"LEMONCHIFFON", "GREEN",
			"#7FFFD4", "#AFEEEE",
			"#FF1493", "LAVENDER",
			"#FFFFE0", "#40E0D0",
			"LIGHTYELLOW", "PAPAYAWHIP",
			"CHARTREUSE", "DARKMAGENTA",
			"MEDIUMBLUE", "FORESTGREEN",
			"#228B22", "WHEAT",
			"#FFF8DC", "GRAY",
			"#808080", "#D2B48C",
			"#708090", "#DCDCDC",
			"DARKSEAGREEN", "#FFFF00",
			"BLACK", "FLORALWHITE",
			"STEELBLUE", "#F5FFFA",
			"#B0C4DE", "DEEPPINK",
			"MAROON", "GHOSTWHITE",
			"#FFA500", "BISQUE",
			"OLIVEDRAB", "#00FA9A",
			"GOLD", "#FFFFF0",
			"SLATEBLUE", "#008000",
			"OLIVE", "#DEB887",
			"NAVY", "LIGHTSALMON",
			"#9932CC", "#DB7093",
			"#48D1CC", "#7FFF00",
			"PURPLE", "#FFEFD5",
			"#8A2BE2", "VIOLET",
			"#FFFAF0", "ORANGE",
			"LIGHTCYAN", "GAINSBORO",
			"#2E8B57", "DARKRED",
			"#00BFFF", "PINK",
			"LIGHTSLATEGREY", "#8B4513",
			"#9370DB", "YELLOWGREEN",
			"GOLDENROD", "LIGHTPINK",
			"#9400D3", "MEDIUMVIOLETRED",
			"#ADFF2F", "SKYBLUE",
			"#8B0000", "#00FF00",
			"#4169E1", "MEDIUMSPRINGGREEN",
			"LIME", "MEDIUMPURPLE",
			"MEDIUMTURQUOISE", "MAGENTA",
			"#FFDEAD", "#FFE4E1",
			"DARKORANGE", "LAVENDERBLUSH",
			"#32CD32", "LIGHTGREEN",
			"#90EE90", "#FF0000",
			"#FFFACD", "LIMEGREEN",
			"PALEGOLDENROD", "CORNSILK",
			"#4B0082", "BROWN",
			"#BDB76B", "#FFE4C4",
			"#FA8072", "ROYALBLUE",
			"#F5F5DC", "#191970",
			"#F5F5F5", "#0000FF",
			"SALMON", "#F4A460",
			"GREY", "#808000",
			"NAVAJOWHITE", "DARKTURQUOISE",
			"#FFD700", "WHITE",
			"#00FF7F", "#7B68EE",
			"#FF8C00", "#D3D3D3",
			"#DAA520", "DARKKHAKI",
			"#FAFAD2", "HONEYDEW",
			"PEACHPUFF", "#6A5ACD",
			"DODGERBLUE", "#87CEEB",
			"MEDIUMAQUAMARINE", "#F0FFFF",
			"#FFDAB9", "#BA55D3",
			"#6495ED", "#FFEBCD",
			"AQUA", "#ADD8E6",
			"DARKSLATEGRAY", "POWDERBLUE",
			"PLUM", "CADETBLUE",
			"DARKOLIVEGREEN", "#006400",
			"MIDNIGHTBLUE", "DIMGRAY",
			"#FFF0F5", "#98FB98",
			"LAWNGREEN", "LIGHTSTEELBLUE",
			"YELLOW", "MEDIUMSLATEBLUE",
			"DARKGRAY", "KHAKI",
			"#B0E0E6", "SLATEGREY",
			"SLATEGRAY", "#EE82EE",
			"#6B8E23", "#800000",
			"INDIANRED", "#B8860B",
			"DARKSLATEBLUE", "LIGHTSLATEGRAY",
			"#D2691E", "DARKBLUE",
			"FUCHSIA", "#F08080",
			"MEDIUMSEAGREEN", "SADDLEBROWN",
			"#3CB371", "#00FFFF",
			"PALEVIOLETRED", "AZURE",
			"RED", "DARKGOLDENROD",
			"CRIMSON", "PALETURQUOISE",
			"DARKCYAN", "#FF6347",
			"MOCCASIN", "#FAF0E6",
			"#FDF5E6", "#FAEBD7",
			"ALICEBLUE", "#A0522D",
			"#F0E68C", "SANDYBROWN",
			"#696969", "#2F4F4F",
			"#FFE4B5", "LIGHTGREY",
			"LIGHTGOLDENRODYELLOW", "RGB(",
			"ERR_COULEUR_INVALIDE", "LINEN",
			"DARKSALMON", "INDIGO",
			"LIGHTSEAGREEN", "TURQUOISE",
			"#DDA0DD", "THISTLE",
			"#556B2F", "DARKSLATEGREY",
			"#DA70D6", "PERU",
			"LIGHTGRAY", decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	// Palettes de base, en BGR comme la palette du gabarit : vive, puis claire.
	private static final int[] VIVID_PALETTE = { 0xC47244, 0x317DED, 0xA5A5A5, 0x00C0FF, 0xD59B5B, 0x47AD70, 0x784426,
			0x0E489E, 0x636363, 0x007399, 0x915E25 };
	private static final int[] LIGHT_PALETTE = { 0xE8C7AE, 0x78BBFF, 0x8ADF98, 0x9698FF, 0xD5B0C5, 0x949CC4, 0xD2B6F7,
			0xC7C7C7, 0x8DDBDB, 0xE5DA9E, 0x99E5FF };
		
	/**
	 * Retourne la couleur correspondant au code de couleur donné. Ce code de couleur peut être un code hexadécimal (#rrvvbb, #rvb),
	 * une liste de trois composantes (entières ou en pourcentage) ou une entrée de la table de correspondance.
	 * En cas d'erreur, l'erreur est signalée et 0 est retourné.
	 * 
	 * @param pCouleur Code de couleur.
	 * @return Entier décimal représentant la couleur.
	 */
	public static final int parseColor(String pCouleur)
	{
		int																l;
		String[][]														lCouleursGabarit;
		int																c;
		int																i;
		StringBuilder													lSB;
		String															lCouleur;

		// Upper-casing makes names and hex digits case-insensitive, so the lowercase output of
		// toHex parses again.
		lCouleur = pCouleur.toUpperCase();
		l = lCouleur.length();
		// An empty string skips every branch and goes straight to the error report.
		if(TextUtils2.isEmpty(lCouleur) == false)
		{
			c=lCouleur.charAt(0);
			if(c == '#')
			{
				// Short #RGB form, where each digit is doubled before parsing, so #F80 reads as
				// FF, 88, 00.
				if(l == 4)
				{
					// Chaque chiffre est doublé ; le tampon n'est jamais vidé, seul l'octet de poids faible de chaque valeur est retenu.
					lSB = new StringBuilder(2);
					c = lCouleur.charAt(1);
					lSB.append((char) c);
					lSB.append((char) c);
					int lRouge = (int) HexUtils.parseHex(lSB.toString());
					c = lCouleur.charAt(2);
					lSB.setCharAt(0, (char) c);
					lSB.setCharAt(1, (char) c);
					lSB.append((char) c);
					lSB.append((char) c);
					int lVert = (int) HexUtils.parseHex(lSB.toString());
					c = lCouleur.charAt(3);
					lSB.setCharAt(0, (char) c);
					lSB.setCharAt(1, (char) c);
					lSB.append((char) c);
					lSB.append((char) c);
					return packArgb(lRouge, lVert, (int) HexUtils.parseHex(lSB.toString()), 255);
				}
				// Long #RRGGBB form, parsed two hex digits per component. A '#' code of any other
				// length falls through to the error.
				if(l == 7)
					return packArgb((int) HexUtils.parseHex(lCouleur.substring(1, 3)), (int) HexUtils.parseHex(lCouleur.substring(3, 5)),
							(int) HexUtils.parseHex(lCouleur.substring(5, 7)), 255);
			}
			else if(lCouleur.startsWith(ENCODED_STRINGS[273]))
			{
				i = 0;
				int[] rgb = new int[3];
				lSB = new StringBuilder(3);
				// Digits collect in lSB. Each non-digit ends the current component and must be a
				// separator.
				for(l = 4; l < lCouleur.length(); l++)
				{
					c = lCouleur.charAt(l);
					if(Character.isDigit(c))
						lSB.append((char) c);
					else
					{
						// The component is parsed from the collected digits. Spaces are not
						// skipped: a space reaches this branch, is neither ',' nor ')', and breaks
						// out, which leads to the error.
						rgb[i] = Conversions.parseInt(lSB.toString());
						if(c == '%')
						{
							// A percentage is scaled to 0-255 and truncated, so 50% gives 127. The
							// extra increment moves past the '%' before the separator test.
							rgb[i] = (int) (rgb[i] / 100.0 * 255.0);
							l++;
						}
						// Up to two commas are accepted, one after each of the first two
						// components. Each comma resets the digit buffer.
						if(lCouleur.charAt(l) == ',' && i < 2)
						{
							i++;
							lSB.setLength(0);
						}
						else
						{
							// A result is returned only when ')' follows the third component and
							// is the last character. Trailing text or a missing component breaks
							// out to the error. Values above 255 are not rejected: packArgb keeps
							// the low byte, so 300 becomes 44.
							if(lCouleur.charAt(l) == ')' && i == 2 && l == lCouleur.length() - 1)
								return packArgb(rgb[0], rgb[1], rgb[2], 255);
							break;
						}
					}
				}
			}
			else
			{
				// Each pair is an upper-case key and its code. The table is rebuilt on every call
				// that reaches this branch.
				lCouleursGabarit = new String[][] {
						new String[] { ENCODED_STRINGS[264], ENCODED_STRINGS[16] },
						new String[] { ENCODED_STRINGS[25], ENCODED_STRINGS[263] },
						new String[] { ENCODED_STRINGS[216], ENCODED_STRINGS[251] },
						new String[] { ENCODED_STRINGS[60], ENCODED_STRINGS[92] },
						new String[] { ENCODED_STRINGS[253], ENCODED_STRINGS[211] },
						new String[] { ENCODED_STRINGS[88], ENCODED_STRINGS[186] },
						new String[] { ENCODED_STRINGS[123], ENCODED_STRINGS[183] },
						new String[] { ENCODED_STRINGS[114], ENCODED_STRINGS[62] },
						new String[] { ENCODED_STRINGS[4], ENCODED_STRINGS[215] },
						new String[] { ENCODED_STRINGS[69], ENCODED_STRINGS[189] },
						new String[] { ENCODED_STRINGS[31], ENCODED_STRINGS[140] },
						new String[] { ENCODED_STRINGS[181], ENCODED_STRINGS[0] },
						new String[] { ENCODED_STRINGS[5], ENCODED_STRINGS[131] },
						new String[] { ENCODED_STRINGS[221], ENCODED_STRINGS[55] },
						new String[] { ENCODED_STRINGS[100], ENCODED_STRINGS[137] },
						new String[] { ENCODED_STRINGS[56], ENCODED_STRINGS[244] },
						new String[] { ENCODED_STRINGS[41], ENCODED_STRINGS[45] },
						new String[] { ENCODED_STRINGS[81], ENCODED_STRINGS[214] },
						new String[] { ENCODED_STRINGS[179], ENCODED_STRINGS[106] },
						new String[] { ENCODED_STRINGS[256], ENCODED_STRINGS[85] },
						new String[] { ENCODED_STRINGS[7], ENCODED_STRINGS[251] },
						new String[] { ENCODED_STRINGS[245], ENCODED_STRINGS[70] },
						new String[] { ENCODED_STRINGS[258], ENCODED_STRINGS[40] },
						new String[] { ENCODED_STRINGS[255], ENCODED_STRINGS[241] },
						new String[] { ENCODED_STRINGS[232], ENCODED_STRINGS[89] },
						new String[] { ENCODED_STRINGS[58], ENCODED_STRINGS[89] },
						new String[] { ENCODED_STRINGS[54], ENCODED_STRINGS[223] },
						new String[] { ENCODED_STRINGS[203], ENCODED_STRINGS[182] },
						new String[] { ENCODED_STRINGS[101], ENCODED_STRINGS[76] },
						new String[] { ENCODED_STRINGS[222], ENCODED_STRINGS[282] },
						new String[] { ENCODED_STRINGS[170], ENCODED_STRINGS[200] },
						new String[] { ENCODED_STRINGS[11], ENCODED_STRINGS[134] },
						new String[] { ENCODED_STRINGS[147], ENCODED_STRINGS[160] },
						new String[] { ENCODED_STRINGS[276], ENCODED_STRINGS[50] },
						new String[] { ENCODED_STRINGS[112], ENCODED_STRINGS[32] },
						new String[] { ENCODED_STRINGS[242], ENCODED_STRINGS[33] },
						new String[] { ENCODED_STRINGS[218], ENCODED_STRINGS[269] },
						new String[] { ENCODED_STRINGS[283], ENCODED_STRINGS[269] },
						new String[] { ENCODED_STRINGS[195], ENCODED_STRINGS[34] },
						new String[] { ENCODED_STRINGS[29], ENCODED_STRINGS[156] },
						new String[] { ENCODED_STRINGS[119], ENCODED_STRINGS[94] },
						new String[] { ENCODED_STRINGS[86], ENCODED_STRINGS[148] },
						new String[] { ENCODED_STRINGS[225], ENCODED_STRINGS[268] },
						new String[] { ENCODED_STRINGS[1], ENCODED_STRINGS[268] },
						new String[] { ENCODED_STRINGS[208], ENCODED_STRINGS[44] },
						new String[] { ENCODED_STRINGS[63], ENCODED_STRINGS[66] },
						new String[] { ENCODED_STRINGS[115], ENCODED_STRINGS[142] },
						new String[] { ENCODED_STRINGS[103], ENCODED_STRINGS[104] },
						new String[] { ENCODED_STRINGS[246], ENCODED_STRINGS[15] },
						new String[] { ENCODED_STRINGS[145], ENCODED_STRINGS[111] },
						new String[] { ENCODED_STRINGS[121], ENCODED_STRINGS[78] },
						new String[] { ENCODED_STRINGS[126], ENCODED_STRINGS[196] },
						new String[] { ENCODED_STRINGS[154], ENCODED_STRINGS[202] },
						new String[] { ENCODED_STRINGS[107], ENCODED_STRINGS[108] },
						new String[] { ENCODED_STRINGS[192], ENCODED_STRINGS[108] },
						new String[] { ENCODED_STRINGS[91], ENCODED_STRINGS[129] },
						new String[] { ENCODED_STRINGS[87], ENCODED_STRINGS[158] },
						new String[] { ENCODED_STRINGS[205], ENCODED_STRINGS[12] },
						new String[] { ENCODED_STRINGS[75], ENCODED_STRINGS[19] },
						new String[] { ENCODED_STRINGS[240], ENCODED_STRINGS[13] },
						new String[] { ENCODED_STRINGS[277], ENCODED_STRINGS[180] },
						new String[] { ENCODED_STRINGS[18], ENCODED_STRINGS[127] },
						new String[] { ENCODED_STRINGS[233], ENCODED_STRINGS[266] },
						new String[] { ENCODED_STRINGS[95], ENCODED_STRINGS[27] },
						new String[] { ENCODED_STRINGS[171], ENCODED_STRINGS[226] },
						new String[] { ENCODED_STRINGS[228], ENCODED_STRINGS[71] },
						new String[] { ENCODED_STRINGS[90], ENCODED_STRINGS[176] },
						new String[] { ENCODED_STRINGS[80], ENCODED_STRINGS[217] },
						new String[] { ENCODED_STRINGS[36], ENCODED_STRINGS[247] },
						new String[] { ENCODED_STRINGS[144], ENCODED_STRINGS[38] },
						new String[] { ENCODED_STRINGS[272], ENCODED_STRINGS[204] },
						new String[] { ENCODED_STRINGS[173], ENCODED_STRINGS[174] },
						new String[] { ENCODED_STRINGS[286], ENCODED_STRINGS[201] },
						new String[] { ENCODED_STRINGS[271], ENCODED_STRINGS[201] },
						new String[] { ENCODED_STRINGS[155], ENCODED_STRINGS[51] },
						new String[] { ENCODED_STRINGS[133], ENCODED_STRINGS[10] },
						new String[] { ENCODED_STRINGS[278], ENCODED_STRINGS[23] },
						new String[] { ENCODED_STRINGS[22], ENCODED_STRINGS[24] },
						new String[] { ENCODED_STRINGS[243], ENCODED_STRINGS[74] },
						new String[] { ENCODED_STRINGS[150], ENCODED_STRINGS[74] },
						new String[] { ENCODED_STRINGS[229], ENCODED_STRINGS[118] },
						new String[] { ENCODED_STRINGS[98], ENCODED_STRINGS[96] },
						new String[] { ENCODED_STRINGS[164], ENCODED_STRINGS[161] },
						new String[] { ENCODED_STRINGS[177], ENCODED_STRINGS[172] },
						new String[] { ENCODED_STRINGS[275], ENCODED_STRINGS[261] },
						new String[] { ENCODED_STRINGS[167], ENCODED_STRINGS[15] },
						new String[] { ENCODED_STRINGS[120], ENCODED_STRINGS[239] },
						new String[] { ENCODED_STRINGS[210], ENCODED_STRINGS[37] },
						new String[] { ENCODED_STRINGS[102], ENCODED_STRINGS[61] },
						new String[] { ENCODED_STRINGS[6], ENCODED_STRINGS[213] },
						new String[] { ENCODED_STRINGS[165], ENCODED_STRINGS[152] },
						new String[] { ENCODED_STRINGS[248], ENCODED_STRINGS[250] },
						new String[] { ENCODED_STRINGS[231], ENCODED_STRINGS[199] },
						new String[] { ENCODED_STRINGS[163], ENCODED_STRINGS[125] },
						new String[] { ENCODED_STRINGS[166], ENCODED_STRINGS[136] },
						new String[] { ENCODED_STRINGS[157], ENCODED_STRINGS[57] },
						new String[] { ENCODED_STRINGS[224], ENCODED_STRINGS[187] },
						new String[] { ENCODED_STRINGS[83], ENCODED_STRINGS[117] },
						new String[] { ENCODED_STRINGS[49], ENCODED_STRINGS[169] },
						new String[] { ENCODED_STRINGS[260], ENCODED_STRINGS[270] },
						new String[] { ENCODED_STRINGS[194], ENCODED_STRINGS[168] },
						new String[] { ENCODED_STRINGS[132], ENCODED_STRINGS[53] },
						new String[] { ENCODED_STRINGS[21], ENCODED_STRINGS[262] },
						new String[] { ENCODED_STRINGS[130], ENCODED_STRINGS[193] },
						new String[] { ENCODED_STRINGS[124], ENCODED_STRINGS[238] },
						new String[] { ENCODED_STRINGS[143], ENCODED_STRINGS[122] },
						new String[] { ENCODED_STRINGS[67], ENCODED_STRINGS[48] },
						new String[] { ENCODED_STRINGS[73], ENCODED_STRINGS[284] },
						new String[] { ENCODED_STRINGS[178], ENCODED_STRINGS[82] },
						new String[] { ENCODED_STRINGS[3], ENCODED_STRINGS[227] },
						new String[] { ENCODED_STRINGS[257], ENCODED_STRINGS[93] },
						new String[] { ENCODED_STRINGS[252], ENCODED_STRINGS[135] },
						new String[] { ENCODED_STRINGS[99], ENCODED_STRINGS[139] },
						new String[] { ENCODED_STRINGS[206], ENCODED_STRINGS[212] },
						new String[] { ENCODED_STRINGS[285], ENCODED_STRINGS[47] },
						new String[] { ENCODED_STRINGS[149], ENCODED_STRINGS[65] },
						new String[] { ENCODED_STRINGS[220], ENCODED_STRINGS[280] },
						new String[] { ENCODED_STRINGS[219], ENCODED_STRINGS[234] },
						new String[] { ENCODED_STRINGS[138], ENCODED_STRINGS[43] },
						new String[] { ENCODED_STRINGS[254], ENCODED_STRINGS[175] },
						new String[] { ENCODED_STRINGS[9], ENCODED_STRINGS[59] },
						new String[] { ENCODED_STRINGS[185], ENCODED_STRINGS[162] },
						new String[] { ENCODED_STRINGS[249], ENCODED_STRINGS[151] },
						new String[] { ENCODED_STRINGS[190], ENCODED_STRINGS[184] },
						new String[] { ENCODED_STRINGS[267], ENCODED_STRINGS[191] },
						new String[] { ENCODED_STRINGS[46], ENCODED_STRINGS[146] },
						new String[] { ENCODED_STRINGS[42], ENCODED_STRINGS[2] },
						new String[] { ENCODED_STRINGS[72], ENCODED_STRINGS[265] },
						new String[] { ENCODED_STRINGS[39], ENCODED_STRINGS[20] },
						new String[] { ENCODED_STRINGS[159], ENCODED_STRINGS[209] },
						new String[] { ENCODED_STRINGS[128], ENCODED_STRINGS[207] },
						new String[] { ENCODED_STRINGS[236], ENCODED_STRINGS[110] },
						new String[] { ENCODED_STRINGS[235], ENCODED_STRINGS[110] },
						new String[] { ENCODED_STRINGS[68], ENCODED_STRINGS[79] },
						new String[] { ENCODED_STRINGS[14], ENCODED_STRINGS[198] },
						new String[] { ENCODED_STRINGS[116], ENCODED_STRINGS[64] },
						new String[] { ENCODED_STRINGS[8], ENCODED_STRINGS[109] },
						new String[] { ENCODED_STRINGS[35], ENCODED_STRINGS[30] },
						new String[] { ENCODED_STRINGS[281], ENCODED_STRINGS[26] },
						new String[] { ENCODED_STRINGS[77], ENCODED_STRINGS[259] },
						new String[] { ENCODED_STRINGS[279], ENCODED_STRINGS[97] },
						new String[] { ENCODED_STRINGS[141], ENCODED_STRINGS[237] },
						new String[] { ENCODED_STRINGS[105], ENCODED_STRINGS[84] },
						new String[] { ENCODED_STRINGS[197], ENCODED_STRINGS[52] },
						new String[] { ENCODED_STRINGS[17], ENCODED_STRINGS[188] },
						new String[] { ENCODED_STRINGS[230], ENCODED_STRINGS[113] },
						new String[] { ENCODED_STRINGS[153], ENCODED_STRINGS[28] } };
				// Linear search where the first matching key wins. Its code is parsed again by a
				// recursive call, so it must itself be a form this method accepts, or the
				// recursion ends in the error.
				for(c = 0, i = lCouleursGabarit.length; i > c; c++)
					if(lCouleur.equals(lCouleursGabarit[c][0]))
						return parseColor(lCouleursGabarit[c][1]);
			}
		}
		// Reached by every input not returned above. The message is built from the key entry and
		// the original, un-upper-cased string, and 0 is returned if raiseError returns.
		WDErreurManager.raiseError(Messages.getBundleText(ENCODED_STRINGS[274], pCouleur));
		return 0;

	}

  /**
   * Each component is masked to 8 bits, so out-of-range values wrap instead of clamping: 256 packs
   * as 0.
   */
  private static final int packArgb (int r, int  g, int b, int a)
  {
    return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 |
                 (b & 0xff)   << 0 ;
  }

  /**
   * Only red, green and blue are compared, so alpha has no effect. The same holds for isWhite.
   */
  public static final boolean isBlack (int pColorInt)
  {
    return getRed(pColorInt) == 0 && getGreen(pColorInt) == 0 && getBlue(pColorInt) == 0;
  }
  
  public static final boolean isWhite (int pColorInt)
  {
    return getRed(pColorInt) == 255 && getGreen(pColorInt) == 255 && getBlue(pColorInt) == 255;
  }
  
  /**
   * Shifts the wanted byte down, then masks it, so sign extension from a negative colour has no
   * effect.
   */
  public static final  int getAlpha(int pColor)
  {
		return pColor >> 24 & 0xff;
	}

	public static final  int getRed(int pColor)
	{
		return pColor >> 16 & 0xff;
	}

	public static final  int getGreen(int pColor)
	{
		return pColor >> 8 & 0xff;
	}

	public static final  int getBlue(int pColor)
	{
		return pColor >> 0 & 0xff;
	}
  
  /**
   * Inverse les composantes rouge, verte et bleue d'une couleur en conservant son alpha.
   * 
   * @param pColor Couleur à inverser.
   * @return Couleur inversée.
   */
  public static int invert(int pColor)
  {
		// For example, 0x80102030 becomes 0x80EFDFCF: alpha is kept and each channel becomes 255
		// minus its value.
		return (getAlpha(pColor) & 0xff) << 24 | (255 - getRed(pColor) & 0xff) << 16 | (255 - getGreen(pColor) & 0xff) << 8
				| (255 - getBlue(pColor) & 0xff) << 0;
  }
  
  /**
   * Échange les composantes rouge et bleue d'une couleur ; l'alpha n'est pas conservé.
   * 
   * @param pColorArgbInt
   *          Couleur au format ARGB.
   * @return Couleur aux composantes rouge et bleue échangées, ou -1 si la couleur est totalement transparente.
   */
  public static int swapRedBlue(int pColorArgbInt)
  {
		// The -1 returned for fully transparent input is one of the two values isNoColor treats as
		// no colour.
		if (getAlpha(pColorArgbInt) == 0)
			return -1;
		// Green stays in place while red and blue swap bytes. The top byte of the result is 0.
		return (0xff00 & pColorArgbInt) | ((0xff0000 & pColorArgbInt) >> 16) | ((0xff & pColorArgbInt) << 16);
  }
  
  /**
   * Retourne la valeur de la couleur avec les composantes rouge et bleue échangées.
   * 
   * @param pOwnerColor
   *          Couleur à convertir.
   * @return Couleur convertie par {@link #swapRedBlue(int)}.
   */
  
  public static int toSwappedInt(CachedColor pOwnerColor)
  {
		// Reads the object's ARGB value and passes it through swapRedBlue, including its -1 result
		// for transparent colours.
		return swapRedBlue(pOwnerColor.getArgb());
  }
  
  /**
	 * Calcule le code ARGB d'un mélange de deux couleurs à partir d'un ratio.
	 * 
	 * @param pColor1 Couleur 1.
	 * @param pColor2 Couleur 2.
	 * @param pRatio Part de la deuxième couleur dans le mélange (0 : couleur 1, 1 : couleur 2).
	 * @return Le mélange des deux couleurs, en valeur ARGB.
	 */
  public static int blend(int pColor1, int pColor2, float pRatio)
  {
		// Ratios of exactly 0 and 1 return the input unchanged, keeping its exact alpha.
		if (pRatio == 0)
			return pColor1;
		else if (pRatio == 1)
			return pColor2;
    // Mélange de chaque composante
		float lRatioInv = 1 - pRatio;
		// Each channel, alpha included, is a weighted sum truncated toward zero. Blending
		// 0xFF000000 with 0xFFFFFFFF at 0.5 gives 127.5, so the result is 0xFF7F7F7F. Sums above
		// 255 are capped before packing.
		int b = (int) (getBlue(pColor1) * lRatioInv + getBlue(pColor2) * pRatio);
		int v = (int) (getGreen(pColor1) * lRatioInv + getGreen(pColor2) * pRatio);
		int r = (int) (getRed(pColor1) * lRatioInv + getRed(pColor2) * pRatio);
		int a = (int) (getAlpha(pColor1) * lRatioInv + getAlpha(pColor2) * pRatio);
    // Regroupage en une couleur.
		return ((a > 255 ? 255 : a) & 0xff) << 24 | ((r > 255 ? 255 : r) & 0xff) << 16 | ((v > 255 ? 255 : v) & 0xff) << 8
				| 0xff & (b > 255 ? 255 : b);
  }

  /**
   * Convertit une couleur aux composantes rouge et bleue échangées en couleur ARGB, en privilégiant les couleurs prédéfinies.
   * Les valeurs -2 et -16777215 sont retournées telles quelles.
   * 
   * @param pSwappedColor Couleur aux composantes rouge et bleue échangées.
   * @return Couleur au format ARGB.
   */
  public static int toArgb(int pSwappedColor)
  {
		// The two special values bypass both the constant lookup and the byte swap.
		if (pSwappedColor != -2 && pSwappedColor != -16777215)
		{
			// A predefined colour for this value, when one exists, takes priority over the plain
			// swapped conversion.
			final CachedColor	lPreConstructColor=CachedColor.fromConstant(pSwappedColor);
			if (lPreConstructColor != null)
				return lPreConstructColor.getArgb();
			pSwappedColor = swapToArgb(pSwappedColor);
		}
		return pSwappedColor;
  }
  
  /**
   * Gère les transparences : mélange une couleur avec une couleur de fond selon une opacité.
   * @param pColor Couleur à appliquer.
   * @param pBackground Couleur de fond.
   * @param pOpacity Opacité de la couleur, entre 0 et 100.
   * @return CachedColor
   */

  public static  CachedColor withOpacity(int pColor, int pBackground, int pOpacity)
  {
    // The opacity percentage becomes the weight of pColor over the background. 0 returns the
    // background exactly, 100 returns pColor, and 40 takes 40% of pColor.
    return new CachedColor(blend(pBackground, pColor, pOpacity/100f));
  }
  
  /**
   * Assombrit la couleur en cours. L'assombrissement correspond à une
   * baisse de 64 sur chaque composante.
   *
   * @return Couleur assombrie.
   */
  public static final CachedColor darken( int pColor )
  {
	  CachedColor	lCouleur;

  	// A registry result is used first. Only when it is null does each channel drop by 64, floored
  	// at 0 with alpha kept: 0xFF402010 becomes 0xFF000000. The result is fetched through the weak
  	// cache.
  	if((lCouleur=ColorRegistry.resolveB(pColor)) == null)
  		lCouleur=getCachedColor(packArgb(
  										Math.max(0, getRed(pColor)-64), 
  									  Math.max(0, getGreen(pColor)-64), 
  									  Math.max(0, getBlue(pColor)-64), 
  									  getAlpha(pColor)));
  	return lCouleur;
  }
  
  /**
   * Éclaircit la couleur en cours. L'éclaircissement correspond à une augmentation
   * de 64 sur chaque composante.
   *
   * @return Couleur éclaircie.
   */
  public static CachedColor lighten( int pColor )
  {
	  CachedColor	lCouleur;

  	// Same scheme as darken, using the other registry lookup and a ceiling of 255: 0xFFC0E0F0
  	// becomes 0xFFFFFFFF.
  	if((lCouleur=ColorRegistry.resolveC(pColor)) == null)
  		lCouleur=getCachedColor(packArgb(
  										  Math.min(255, getRed(pColor)+64), 
  									  	Math.min(255, getGreen(pColor)+64), 
  									  	Math.min(255, getBlue(pColor)+64), 
  									  	getAlpha(pColor)));
  	return lCouleur;
  }
  
  
	/**
	 * Vérifie si une couleur est sombre (au moins une composante inférieure ou égale à 128).
	 * 
	 * @param pColor Couleur à tester.
	 * @return `true` si c'est le cas.
	 */

	public static final boolean isDark( int pColor )
	{
		// A single low channel is enough, so pure yellow, with blue at 0, counts as dark.
		return 	getRed(pColor) <= 128 || 
						getGreen(pColor) <= 128 || 
						getBlue(pColor) <= 128;
	}

	/**
	 * Retourne la couleur au format hexadécimal #rrvvbb.
	 *
	 * @param pColor Couleur de l'élément
	 * @return Couleur au format #rrvvbb
	 */
	public static final String toHex( int pColor )
	{
		// Integer.toHexString gives lowercase digits without padding, so single digits get a
		// leading zero: 0x0A0B0C becomes "#0a0b0c". Alpha is not written.
		StringBuilder lCouleur = new StringBuilder(7);
		lCouleur.append('#');
		String lComposante = Integer.toHexString(getRed(pColor));
		if(lComposante.length() == 1)
			lCouleur.append('0');
		lCouleur.append(lComposante);
		lComposante = Integer.toHexString(getGreen(pColor));
		if(lComposante.length() == 1)
			lCouleur.append('0');
		lCouleur.append(lComposante);
		lComposante = Integer.toHexString(getBlue(pColor));
		if(lComposante.length() == 1)
			lCouleur.append('0');
		lCouleur.append(lComposante);
		return lCouleur.toString();
	}
	
	  /**
	   * Convertit une couleur au format RGB en couleur au format HSL.
	   * 
	   * @param pColor
	   *          Couleur au format RGB.
	   * @return Teinte, saturation et luminosité.
	   */
		public static int[] rgbToHsl (final int pColor)
		{
			// Alpha is ignored. The three low bytes are read as red, green and blue by position,
			// each scaled to 0-1.
			final double r = ((pColor >> 16) & 0xFF) / 255.0;
			final double g = ((pColor >> 8) & 0xFF) / 255.0;
			final double b = ((pColor >> 0) & 0xFF) / 255.0;

			double max = Math.max(r, Math.max(g, b));
			double min = Math.min(r, Math.min(g, b));

			double h;
			double s;
			// Lightness is the midpoint of the largest and smallest channel. Equal channels give
			// grey, with hue and saturation of 0.
			double l = (max + min) / 2.0;
			if (max == min)
			{
				h = s = 0.0;
			}
			else
			{
				double d = max - min;
				// Saturation divides the channel spread by a denominator that depends on which
				// half of the lightness range the colour is in.
				s = l > 0.5 ? d / (2 - (max + min)) : d / (max + min);
				double dr = (max - r) / d;
				double dg = (max - g) / d;
				double db = (max - b) / d;
				// Hue is measured from the largest channel, from normalised distances of the other
				// channels. For pure red, dg and db are both 1, so h = 1 + 6 - 1 = 6, which gives
				// 360 after scaling and 0 after the modulo.
				if (r == max)
					h = db + 6.0 - dg;
				else if (g == max)
					h = dr + 2.0 - db;
				else
					h = dg + 4.0 - dr;
				h *= 60.0;
			}
			// Hue is rounded and reduced into 0-359. Saturation and lightness become percentages
			// clamped to 0-100.
			int h2 = (int) Math.round(h < 0.0 ? h + 360.0 : h) % 360;
			int l2 = (int) Math.round(l * 100.0);
			return new int[] {
				h2,									
				Math.max(0, Math.min((int)Math.round(s * 100.0), 100)),
				Math.max(0, Math.min(l2, 100))
			};
		}
	  /**
	   * Convertit une couleur au format HSL en couleur au format RGB.
	   * 
	   * @param pH
	   *          Teinte (0 à 360).
	   * @param pL
	   *          Luminosité ; un int compris entre 0 et 100.
	   * @param pS
	   *          Saturation ; un int compris entre 0 et 100.
	   * @return Couleur opaque au format ARGB.
	   */
	  public static int hslToRgb(int pH, int pL, int pS)
	  {
			// The parameter order is hue, lightness, saturation, which differs from the [h, s, l]
			// order that rgbToHsl returns. Callers pass the elements swapped to match.
			int r;
			int g;
			int b;
			if(pS == 0)
			{
				// Grey case, using integer division: lightness 50 gives 50*255/100 = 127 in all
				// three channels.
				r = Math.max(0, Math.min(255, pL * 255 / 100));
				b = r;
				g = r;
			}
			else
			{
				double var2;
		
				double h = pH;
				double s = pS / 100.0;
				double l = pL / 100.0;
				// var2 is the upper bound of the channel range and var1 the lower bound, mirrored
				// around the lightness value.
				if(l <= 0.5)
					var2 = l * s + l;
				else
					var2 = l + s - l * s;
		
				double var1 = 2.0 * l - var2;
		
				// Red, green and blue sample the same hue curve shifted by +120, 0 and -120
				// degrees. Hue 0 at full saturation and lightness 50 gives var1 = 0 and var2 = 1,
				// which yields 0xFFFF0000.
				r = hueToChannel(var1, var2, h + 120.0);
				g = hueToChannel(var1, var2, h);
				b = hueToChannel(var1, var2, h - 120.0);
		
			}
			return (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF) << 0 | 0xFF << 24;
		}

	  private static int hueToChannel(double var1, double var2, double pH)
	  {
			// A single wrap brings the shifted hue (-120 to 480 for hue inputs of 0 to 360) back
			// to 0-360.
			if(pH > 360.0)
				pH -= 360.0;
			else if(pH < 0.0)
				pH += 360.0;
		
			double r;
			// Piecewise curve: rising from var1 to var2 over 0-60, flat at var2 up to 180, falling
			// back over 180-240, and at var1 beyond that.
			if(pH < 60.0)
				r = (var2 - var1) * pH / 60.0 + var1;
			else if(pH < 180.0)
				r = var2;
			else if(pH < 240.0)
				r = (var2 - var1) * (240.0 - pH) / 60.0 + var1;
			else
				r = var1;
			// The channel is scaled to 0-255, rounded, then clamped so small overshoots stay in
			// range.
			r = (int) Math.round(r * 255.0);
			if(r < 0)
				r = 0;
			else if(r > 255)
				r = 255;
			return (int) r;
	  }

  
  /**
   * The change is a percentage of 255 applied equally to red, green and blue, with alpha kept.
   */
  public static final int adjustBrightness(int pColorInt, int pAlteration)
	{
	  final int a = pColorInt >> 24 & 0xFF;
		// +10 gives a delta of 25.5. A channel at 100 becomes (int)125.5 = 125, while 100 - 25.5
		// truncates to 74. Results are then clamped to 0-255.
		double delta = pAlteration * 2.55;
		int r = (int) ((pColorInt >> 16 & 0xFF) + delta);
		int v = (int) ((pColorInt >> 8 & 0xFF) + delta);
		int b = (int) ((pColorInt & 0xFF) + delta);
		if(r < 0)
			r = 0;
		else if(r > 255)
			r = 255;
		if(v < 0)
			v = 0;
		else if(v > 255)
			v = 255;
		if(b < 0)
			b = 0;
		else if(b > 255)
			b = 255;
		int i = a<<24;
		i |= r<<16;
		i |= v<<8;
		i |= b;
		return i;
	}

	/**
	 * Ajustement d'une couleur en passant par un modèle HSL.
	 *
	 * @param pSwappedColor Couleur à ajuster.
	 * @param pHue          Variation de la teinte.
	 * @param pSaturation   Variation de la saturation ; un int entre 0 et 100.
	 * @param pLightness    Variation de la luminosité ; un int entre 0 et 100.
	 * @return Couleur ajustée, avec l'alpha de la couleur d'origine.
	 */
	public static final int adjustHsl(int pSwappedColor, int pHue, int pSaturation, int pLightness )
	{
		// The double modulo keeps the hue positive for negative shifts: hue 10 shifted by -30
		// gives 340. Saturation and lightness are clamped to 0-100. Only the low 24 bits come from
		// hslToRgb, so its forced 0xFF alpha is replaced by the input's alpha.
		int[]	lHsl = rgbToHsl(pSwappedColor);
		// Calcul de la nouvelle teinte.
		lHsl[0]=((lHsl[0]+pHue)%360+360)%360;
		// Calcul de la nouvelle saturation.
		lHsl[1]=Math.max(0, Math.min(100, lHsl[1]+pSaturation));
		// Calcul de la nouvelle luminosité.
		lHsl[2]=Math.max(0, Math.min(100, lHsl[2]+pLightness));
		// Conversion de la couleur en rgb en conservant l'alpha d'origine
		return (pSwappedColor>>24&0xff)<<24 | hslToRgb(lHsl[0], lHsl[2], lHsl[1])&0xffffff;
	}
  
	public static  CachedColor toColorObject(int pSwappedColor)
  {
  	// Couleur prédéfinie si elle existe, sinon couleur du cache.
  	final CachedColor	lPreConstructColor=CachedColor.fromConstant(pSwappedColor);
  	// The constant lookup uses the swapped value as given. Only the cache path swaps red and blue,
  	// with alpha forced to 0xFF.
  	return (lPreConstructColor!=null?lPreConstructColor:getCachedColor(swapToArgb(pSwappedColor)));
  }
  
  public static  CachedColor getCachedColor(int pArgbColorInt) {
		// Cache entries are keyed by the exact ARGB value, alpha included.
		Integer	key = new Integer(pArgbColorInt);
		WeakReference<Object>	ref;
		CachedColor	couleur=null;
		// An entry whose object is still referenced is reused. A cleared reference falls through
		// and is replaced by a new object under the same key.
		if((ref=(WeakReference<Object>)colorCache.get(key))!=null) {
			if((couleur=(CachedColor)ref.get())!=null) {
				return couleur;
			}
		}
		
		// Only the weak reference is stored, so an object nobody else holds can be reclaimed and
		// recreated later.
		colorCache.put(key, new WeakReference<Object>(couleur=new CachedColor(pArgbColorInt)));
		// Purge périodique des entrées dont la couleur a été libérée.
		if(colorCache.size()%5==0) {
			// Removal goes through the iterator, which lets cleared entries be dropped while the
			// key set is being walked.
			Iterator<Integer>	iter=colorCache.keySet().iterator();
			while(iter.hasNext()) {
				key=iter.next();
				if(((WeakReference<Object>)colorCache.get(key)).get()==null) {
					iter.remove();
				}
			}
		}
		return couleur;
	}

  public static final boolean isNoColor(int pColor) {
		// The two values are 0xFFFFFFFF and 0xFF000000 as unsigned hex. -1 is also what
		// swapRedBlue returns for transparent input.
		return pColor == -1 || pColor == -16777216;
	}

/**
 * Retourne la couleur d'index donné dans une palette.
 * <p>
 * Au-delà de la palette, ou si le décalage de niveau est demandé, la luminosité de la couleur
 * de base est décalée par paliers sur un cycle de 11 niveaux, puis bornée.
 * </p>
 * @param pPalette
 *            Palette de couleurs.
 * @param pColorIndex
 *            Index de couleur ; un index négatif vaut 0.
 * @param pAddLevelInfo
 *            `true` pour toujours décaler la luminosité, avec les bornes claires.
 * @return Entier décimal représentant la couleur générée.
 */
 
  public static final int paletteShade( int[] pPalette, int pColorIndex, boolean pAddLevelInfo )
	{
		int		r;
	  int		lColor;
	  int[]	lHsl;
	  double	offset;
	  double	l;
		// Negative indexes are treated as 0. The palette must not be empty, because the modulo
		// below would divide by zero.
		if(pColorIndex<0) {
			pColorIndex = 0;
		}
	  // Inside the palette, without the level shift, the raw entry is returned, including its top
	  // byte. Shaded results get alpha 0xFF from hslToRgb.
	  if(pColorIndex < pPalette.length && !pAddLevelInfo ) {
	    return pPalette[pColorIndex];
	  }
    else {
		  // Wraps the index onto a base colour. Since rgbToHsl and hslToRgb use the same byte
		  // positions, the shaded result keeps the byte order of the palette entries.
		  lColor=pPalette[pColorIndex % pPalette.length];
	    lHsl=rgbToHsl(lColor);
			// The level is the number of full passes through the palette, modulo 11. With 11
			// colours, index 25 gives base 3 and level 2. Level 0 without the shift returns the
			// base colour unchanged.
			if((r=(int)(double)(pColorIndex/pPalette.length)%SHADE_CYCLE_LENGTH)==0 && !pAddLevelInfo)
				return lColor;
	    // Calcul de la luminosité.
			l=lHsl[2];
	    // Levels 1 and 2 add 4.5 and 9.0 points. Level 3 removes 4.5, and each further level
	    // removes another 4.5, down to -36 at level 10.
	    offset = (r<=UNUSED_LEVEL)?(r * SHADE_STEP):(-(r-UNUSED_LEVEL) * SHADE_STEP);
	    double minimum,maximum;
			// The shift flag chooses between the light and dark bound pairs.
			minimum=pAddLevelInfo ? MIN_LIGHT_BOUND : MIN_DARK_BOUND;
			maximum=pAddLevelInfo ? MAX_LIGHT_BOUND : MAX_DARK_BOUND;
			// Offset lightness is clamped, then truncated to an int. A base lightness of 60 at
			// level 2 gives 69.
			l=l + offset;
			if(l < minimum) {
				l=minimum;
			}
			else if(l >= maximum) {
				l=maximum;
			}
	    // Conversion de la couleur en rgb.
	    return hslToRgb(lHsl[0], (int)l, lHsl[1]);
    }
	}
  
  /**
   * Cache of CachedColor instances keyed by their ARGB integer value.
   * Keys are Integer objects, values are WeakReferences to CachedColor.
   */
  public static final HashMap colorCache=new HashMap(0x10);
	

}
