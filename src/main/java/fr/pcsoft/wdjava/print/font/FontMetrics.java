package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.utils.TextUtils2;

/**
 * Classe de gestion des informations métriques d'une police.
 */
public abstract class FontMetrics
{
	/**
	 * Abscisse du coin inférieur gauche du parallélépipède de contour de la police de base.
	 */
	protected float lowerX;
	/**
	 * Ordonnée du coin inférieur gauche du parallélépipède de contour de la police de base.
	 */
	protected float lowerY;
	/**
	 * Abscisse du coin supérieur droit du parallélépipède de contour de la police de base.
	 */
	protected float upperX;
	/**
	 * Ordonnée du coin supérieur droit du parallélépipède de contour de la police de base.
	 */
	protected float upperY = 0;
	/**
	 * Hauteur de la position de la ligne de soulignement des caractères.
	 */
	protected float underlinePosition = 0;
	/**
	 * Epaisseur de la ligne de soulignement des caractères.
	 */
	protected float underlineThickness = 0;
	/**
	 * Liste des largeurs des glyphes de la police de base.
	 */
	protected int[] glyphWidths = null;
	
	/**
	 * Largeur par défaut d'un caractère de la police (uniquement pour une police "non proportionnelle" (Courrier dans la liste des standards)
	 */
	protected int defaultWidth = -1;

	/**
	 * Chargement des différents attributs métriques de la police.
	 */
	protected abstract void loadMetrics();

	/**
	 * Calcul de la largeur d'un caractère avec la police courante.
	 * 
	 * @param chr
	 *          Caractère dont on souhaite connaitre la largeur avec la police courante.
	 * @return La largeur du caractère, 0 si le caractère est hors de la plage de la police.
	 */
	public final int getCharWidth(char chr)
	{
		// A positive fixed width takes precedence over the glyph table; -1, the initial value and
		// the value after clear, means widths come from glyphWidths.
		int nUserDefinedDefaultWidth = defaultWidth;
		if (nUserDefinedDefaultWidth > 0)
			return nUserDefinedDefaultWidth;
		final int nFirstChrCode = getFirstChar2();
		final int nLastChrCode = getLastChar2();
		final int nChrCodeTmp	= TextUtils2.getCharCode(chr);
		// glyphWidths is indexed from the first code, e.g. code 65 with a first code of 32 reads
		// index 33, so the table needs last - first + 1 entries (224 for 32..255).
		return nChrCodeTmp < nFirstChrCode || nChrCodeTmp > nLastChrCode ? 0 : glyphWidths[nChrCodeTmp - nFirstChrCode];
	}

	/**
	 * Remise à zéro des attributs métriques de la police.
	 */
	protected final void clear()
	{
		lowerX = 0.0f;
		lowerY = 0.0f;
		upperX = 0.0f;
		upperY = 0.0f;
		underlinePosition = 0.0f;
		underlineThickness = 0.0f;
		glyphWidths = null;
		// Back to -1 so that, after a reload, a font without a fixed width is measured through
		// glyphWidths.
		defaultWidth = -1;
	}

	/**
	 * Réinitialise les attributs métriques de la police.
	 */
	public void reset()
	{
		clear();
	}
	
	/**
	 * @return Le code du premier caractère
	 * @exclude
	 */
	public abstract int getFirstChar2();
	/**
	 * @return Le code du dernier caractère
	 * @exclude
	 */
	public abstract int getLastChar2();
	/**
	 * @return L'encoding de la police
	 * @exclude
	 */
	public abstract Encoding getEncoding2();
	/**
	 * @return le nom de la police
	 * @exclude
	 */
	public abstract String getName2();
	
	/**
	 * @return L'abscisse du coin superieur droit du bord d'une police
	 * @exclude
	 */
	public final double getUpperX()
	{
		return upperX;
	}

	/**
	 * @return L'ordonnée du coin superieur droit du bord d'une police
	 * @exclude
	 */

	public final double getUpperY()
	{
		return upperY;
	}
	
	/**
	 * Indique si la font possède une définition géométrique
	 * @return <code>true</code> si la font a une définition géométrique<br>
	 *         <code>false</code> si la font n'a pas de définition géométrique
	 * @exclude
	 */
	final public boolean hasBounds()
	{
		// All four bounds at zero is the state left by clear, and getFont takes it as the signal
		// to call loadMetrics.
		return (!(lowerX == 0.0f && lowerY == 0.0f && upperX == 0.0f && upperY == 0.0f));
	}
	
	/**
	 * @return L'ordonnée du coin inferieur gauche du bord d'une police
	 * @exclude
	 */
	public final double getLowerY()
	{
		return lowerY;
	}
	
	/**
	 * @return L'abscisse du coin inferieur gauche du bord d'une police
	 * @exclude
	 */
	public final double getLowerX()
	{
		return lowerX;
	}

}
