package fr.pcsoft.wdjava.print.font;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe de représentation des informations métriques des polices de base Postscript.<br>
 */
public abstract class StandardFont extends FontMetrics
{
	/**
	 * Code du plus petit caractère imprimable.
	 */
	static protected final int MIN_CODE = 32;
	/**
	 * Code du plus grand caractère imprimable.
	 */
	static protected final int MAX_CODE = 255;
	/**
	 * Table de hachage des différentes polices possibles (code en clé et police correspondante en valeur).
	 */
	static private Map<FontName, StandardFont> registry;

	/**
	 * Retourne la police de base correspondant au nom et au style demandés.
	 * 
	 * @param sFontName
	 *          Nom de la police.
	 * @param bBold
	 *          Indique si la police est en gras.
	 * @param bItalic
	 *          Indique si la police est en italique.
	 * @param pFallback
	 *          Police utilisée si le nom n'est pas reconnu.
	 * @return Instance de la police correspondante, ou null si aucune police n'est trouvée.
	 */

	static public final StandardFont resolve(String sFontName, boolean bBold, boolean bItalic, FontName pFallback)
	{
		// An unrecognised name falls back to pFallback; null is returned only when both give
		// nothing.
		FontName pFont = FontName.getFontByName(sFontName);
		if(pFont == null)
			pFont = pFallback;
		if(pFont != null)
		{
			// The style flags replace the style carried by the name: COURIER_BOLD asked with bBold
			// and bItalic both false gives COURIER.
			switch (pFont)
			{
				case HELVETICA:
				case HELVETICA_BOLD:
				case HELVETICA_OBLIQUE:
				case HELVETICA_BOLD_OBLIQUE:
					if(bBold && bItalic)
						pFont = FontName.HELVETICA_BOLD_OBLIQUE;
					else
						if(bBold)
							pFont = FontName.HELVETICA_BOLD;
						else
							if(bItalic)
								pFont = FontName.HELVETICA_OBLIQUE;
							else
								pFont = FontName.HELVETICA;
					break;
				case TIMES:
				case TIMES_ITALIC:
				case TIMES_BOLD:
				case TIMES_BOLD_ITALIC:
					if(bBold && bItalic)
						pFont = FontName.TIMES_BOLD_ITALIC;
					else
						if(bBold)
							pFont = FontName.TIMES_BOLD;
						else
							if(bItalic)
								pFont = FontName.TIMES_ITALIC;
							else
								pFont = FontName.TIMES;
					break;
				case COURIER:
				case COURIER_BOLD:
				case COURIER_OBLIQUE:
				case COURIER_BOLD_OBLIQUE:
					if(bBold && bItalic)
						pFont = FontName.COURIER_BOLD_OBLIQUE;
					else
						if(bBold)
							pFont = FontName.COURIER_BOLD;
						else
							if(bItalic)
								pFont = FontName.COURIER_OBLIQUE;
							else
								pFont = FontName.COURIER;
					break;
				// Symbol, ZapfDingbats and any other name have no variants here and are returned
				// unchanged, ignoring bBold and bItalic.
				default:
					break;
			}
			return getFont(pFont);
		}
		return null;
	}
	
	/**
	 * Retourner la police associée au jeu de caractères Postscript.<br>
	 * 
	 * @param pFont
	 *          Code du jeu de caractères Postscript.
	 * @return Instance de la police associée au jeu de caractères Postscript.
	 */

	static public final StandardFont getFont(FontName pFont)
	{
		// The registry holds one shared instance per font, so metrics loaded or reset on it are
		// seen by every caller; a FontName not registered gives null.
		StandardFont pFontObj = registry.get(pFont);
		// Metrics are loaded lazily on first request, and again after reset has cleared the
		// bounds.
		if(pFontObj != null && !pFontObj.hasBounds())
		{
			pFontObj.loadMetrics();
		}
		return pFontObj;
	}
	
	static 
	{
		// One instance per standard font, fourteen in all; resolve and getFont can only return
		// fonts registered here.
		registry = new HashMap<FontName, StandardFont>(14);
		registry.put(FontName.COURIER, new CourierFont());
		registry.put(FontName.COURIER_BOLD, new CourierBoldFont());
		registry.put(FontName.COURIER_OBLIQUE, new CourierObliqueFont());
		registry.put(FontName.COURIER_BOLD_OBLIQUE, new CourierBoldObliqueFont());
		registry.put(FontName.HELVETICA, new HelveticaFont());
		registry.put(FontName.HELVETICA_BOLD, new HelveticaBoldFont());
		registry.put(FontName.HELVETICA_OBLIQUE, new HelveticaObliqueFont());
		registry.put(FontName.HELVETICA_BOLD_OBLIQUE, new HelveticaBoldObliqueFont());
		registry.put(FontName.TIMES, new TimesFont());
		registry.put(FontName.TIMES_BOLD, new TimesBoldFont());
		registry.put(FontName.TIMES_ITALIC, new TimesItalicFont());
		registry.put(FontName.TIMES_BOLD_ITALIC, new TimesBoldItalicFont());
		registry.put(FontName.SYMBOL, new SymbolFont()); 
		registry.put(FontName.ZAPFDINGBATS, new ZapfDingbatsFont()); 
	}

	/** 
	 * @return Le code du plus petit caractère imprimable.
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#getFirstChar2()
	 */

	@Override
	public final int getFirstChar2()
	{
		// With MAX_CODE this fixes the glyph range of every standard font at 32..255.
		return MIN_CODE;
	}

	/** 
	 * @return Le code du plus grand caractère imprimable.
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#getLastChar2()
	 */

	@Override
	public final int getLastChar2()
	{
		return MAX_CODE;
	}
	
	public abstract FontName getFontType();
}
