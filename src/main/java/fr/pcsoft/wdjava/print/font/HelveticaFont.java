package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Helvetica.<br>
 */
class HelveticaFont extends StandardFont
{
	/**
	 * Constructeur.
	 */
	HelveticaFont()
	{
		super();
	}

	/** 
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
	 */

	@Override
	protected void loadMetrics()
	{
		lowerX = -166f;
		lowerY = -225f;
		upperX = 1000f;
		upperY = 931f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// Largeurs des glyphes (AFM Adobe) des codes WinAnsi 32 à 255 (codes non définis : puce)
		glyphWidths = new int[] {
			278, 278, 355, 556, 556, 889, 667, 191, 333, 333, 389, 584, 278, 333, 278, 278,
			556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556,
			1015, 667, 667, 722, 722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778,
			667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 278, 278, 278, 469, 556,
			333, 556, 556, 500, 556, 556, 278, 556, 556, 222, 222, 500, 222, 833, 556, 556,
			556, 556, 333, 500, 278, 556, 500, 722, 500, 500, 500, 334, 260, 334, 584, 350,
			556, 350, 222, 556, 333, 1000, 556, 556, 333, 1000, 667, 333, 1000, 350, 611, 350,
			350, 222, 222, 333, 333, 350, 556, 1000, 333, 1000, 500, 333, 944, 350, 500, 667,
			278, 333, 556, 556, 556, 556, 260, 556, 333, 737, 370, 556, 584, 333, 737, 333,
			400, 584, 333, 333, 333, 556, 537, 278, 333, 333, 365, 556, 834, 834, 834, 611,
			667, 667, 667, 667, 667, 667, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278,
			722, 722, 778, 778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611,
			556, 556, 556, 556, 556, 556, 889, 500, 556, 556, 556, 556, 278, 278, 278, 278,
			556, 556, 556, 556, 556, 556, 556, 584, 611, 556, 556, 556, 556, 500, 556, 500
		};
	}

	/** 
	 * @return <code>FontName.HELVETICA</code>
	 * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
	 */

	@Override
	public FontName getFontType()
	{
		return FontName.HELVETICA;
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
