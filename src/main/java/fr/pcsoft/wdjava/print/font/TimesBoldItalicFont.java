package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Times-BoldItalic.<br>
 */
class TimesBoldItalicFont extends StandardFont
{
	/**
	 * Constructeur.
	 */
	TimesBoldItalicFont()
	{
		super();
	}

	/** 
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
	 */

	@Override
	protected void loadMetrics()
	{
		lowerX = -200f;
		lowerY = -218f;
		upperX = 996f;
		upperY = 921f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// Largeurs des glyphes (AFM Adobe) des codes WinAnsi 32 à 255 (codes non définis : puce)
		glyphWidths = new int[] {
			250, 389, 555, 500, 500, 833, 778, 278, 333, 333, 500, 570, 250, 333, 250, 278,
			500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500,
			832, 667, 667, 667, 722, 667, 667, 722, 778, 389, 500, 667, 611, 889, 722, 722,
			611, 722, 667, 556, 611, 722, 667, 889, 667, 611, 611, 333, 278, 333, 570, 500,
			333, 500, 500, 444, 500, 444, 333, 500, 556, 278, 278, 500, 278, 778, 556, 500,
			500, 500, 389, 389, 278, 556, 444, 667, 500, 444, 389, 348, 220, 348, 570, 350,
			500, 350, 333, 500, 500, 1000, 500, 500, 333, 1000, 556, 333, 944, 350, 611, 350,
			350, 333, 333, 500, 500, 350, 500, 1000, 333, 1000, 389, 333, 722, 350, 389, 611,
			250, 389, 500, 500, 500, 500, 220, 500, 333, 747, 266, 500, 606, 333, 747, 333,
			400, 570, 300, 300, 333, 576, 500, 250, 333, 300, 300, 500, 750, 750, 750, 500,
			667, 667, 667, 667, 667, 667, 944, 667, 667, 667, 667, 667, 389, 389, 389, 389,
			722, 722, 722, 722, 722, 722, 722, 570, 722, 722, 722, 722, 722, 611, 611, 500,
			500, 500, 500, 500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278,
			500, 556, 500, 500, 500, 500, 500, 570, 500, 556, 556, 556, 556, 444, 500, 444
		};
	}

	/** 
	 * @return <code>FontName.TIMES_BOLD_ITALIC</code>
	 * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
	 */

	@Override
	public FontName getFontType()
	{
		return FontName.TIMES_BOLD_ITALIC;
	}

	/** 
	 * @return le nom de la police de caractères associée
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#getName2()
	 */

	@Override
	public String getName2()
	{
		return getFontType().getName();
	}

	/** 
	 * @return encoding de la police de caractères associée
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#getEncoding2()
	 */

	@Override
	public Encoding getEncoding2()
	{
		return getFontType().getEncoding();
	}
}
