package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Courier.<br>
 */
class CourierFont extends StandardFont
{
	/**
	 * Constructeur.
	 * 
	 */
	CourierFont()
	{
		super();
	}

	/** 
	 * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
	 */

	@Override
	protected void loadMetrics()
	{
		// These bounds are what hasBounds tests; as they are not all zero, getFont loads these
		// metrics once, until reset clears them.
		lowerX = -23f;
		lowerY = -250f;
		upperX = 715f;
		upperY = 805f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// Every character measures 600, even codes outside 32..255, because the fixed width is
		// returned before the range check.
		defaultWidth = 600;
	}

	/** 
	 * @return <code>FontName.COURIER</code>
	 * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
	 */

	@Override
	public FontName getFontType()
	{
		return FontName.COURIER;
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
