package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Helvetica-Bold.<br>
 */
class HelveticaBoldFont extends StandardFont
{
	/**
	 * Constructeur.
	 */
	HelveticaBoldFont()
	{
		super();
	}

	/** 
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
	 */

	@Override
	protected void loadMetrics()
	{
		lowerX = -170f;
		lowerY = -228f;
		upperX = 1003f;
		upperY = 962f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// Largeurs des glyphes (AFM Adobe) des codes WinAnsi 32 à 255 (codes non définis : puce)
		glyphWidths = new int[] {
			278, 333, 474, 556, 556, 889, 722, 238, 333, 333, 389, 584, 278, 333, 278, 278,
			556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 333, 333, 584, 584, 584, 611,
			975, 722, 722, 722, 722, 667, 611, 778, 722, 278, 556, 722, 611, 833, 722, 778,
			667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 333, 278, 333, 584, 556,
			333, 556, 611, 556, 611, 556, 333, 611, 611, 278, 278, 556, 278, 889, 611, 611,
			611, 611, 389, 556, 333, 611, 556, 778, 556, 556, 500, 389, 280, 389, 584, 350,
			556, 350, 278, 556, 500, 1000, 556, 556, 333, 1000, 667, 333, 1000, 350, 611, 350,
			350, 278, 278, 500, 500, 350, 556, 1000, 333, 1000, 556, 333, 944, 350, 500, 667,
			278, 333, 556, 556, 556, 556, 280, 556, 333, 737, 370, 556, 584, 333, 737, 333,
			400, 584, 333, 333, 333, 611, 556, 278, 333, 333, 365, 556, 834, 834, 834, 611,
			722, 722, 722, 722, 722, 722, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278,
			722, 722, 778, 778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611,
			556, 556, 556, 556, 556, 556, 889, 556, 556, 556, 556, 556, 278, 278, 278, 278,
			611, 611, 611, 611, 611, 611, 611, 584, 611, 611, 611, 611, 611, 556, 611, 556
		};
	}

	/** 
	 * @return <code>FontName.HELVETICA_BOLD</code>
	 * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
	 */

	@Override
	public FontName getFontType()
	{
		return FontName.HELVETICA_BOLD;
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
