package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Times-Bold.<br>
 */
class TimesBoldFont extends StandardFont
{
	/**
	 * Constructeur.
	 */
	TimesBoldFont()
	{
		super();
	}

	/** 
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
	 */

	@Override
	protected void loadMetrics()
	{
		lowerX = -168f;
		lowerY = -218f;
		upperX = 1000f;
		upperY = 935f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// Largeurs des glyphes (AFM Adobe) des codes WinAnsi 32 à 255 (codes non définis : puce)
		glyphWidths = new int[] {
			250, 333, 555, 500, 500, 1000, 833, 278, 333, 333, 500, 570, 250, 333, 250, 278,
			500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500,
			930, 722, 667, 722, 722, 667, 611, 778, 778, 389, 500, 778, 667, 944, 722, 778,
			611, 778, 722, 556, 667, 722, 722, 1000, 722, 722, 667, 333, 278, 333, 581, 500,
			333, 500, 556, 444, 556, 444, 333, 500, 556, 278, 333, 556, 278, 833, 556, 500,
			556, 556, 444, 389, 333, 556, 500, 722, 500, 500, 444, 394, 220, 394, 520, 350,
			500, 350, 333, 500, 500, 1000, 500, 500, 333, 1000, 556, 333, 1000, 350, 667, 350,
			350, 333, 333, 500, 500, 350, 500, 1000, 333, 1000, 389, 333, 722, 350, 444, 722,
			250, 333, 500, 500, 500, 500, 220, 500, 333, 747, 300, 500, 570, 333, 747, 333,
			400, 570, 300, 300, 333, 556, 540, 250, 333, 300, 330, 500, 750, 750, 750, 500,
			722, 722, 722, 722, 722, 722, 1000, 722, 667, 667, 667, 667, 389, 389, 389, 389,
			722, 722, 778, 778, 778, 778, 778, 570, 778, 722, 722, 722, 722, 722, 611, 556,
			500, 500, 500, 500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278,
			500, 556, 500, 500, 500, 500, 500, 570, 500, 556, 556, 556, 556, 500, 556, 500
		};
	}

	/** 
	 * @return <code>FontName.TIMES_BOLD</code>
	 * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
	 */

	@Override
	public FontName getFontType()
	{
		return FontName.TIMES_BOLD;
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
