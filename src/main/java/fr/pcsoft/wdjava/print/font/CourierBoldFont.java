package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Courier-Bold.<br>
 */
class CourierBoldFont extends StandardFont {

    /** 
     * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
     */

    @Override
    protected void loadMetrics()
	{
		// At least one bound must be non-zero, otherwise hasBounds stays false and getFont calls
		// loadMetrics again on every lookup.
		lowerX = -113f;
		lowerY = -250f;
		upperX = 749f;
		upperY = 801f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// A positive width makes getCharWidth return 600 for every character, so this class needs
		// no glyph width table.
		defaultWidth = 600;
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
     * @return <code>FontName.COURIER_BOLD</code>
     * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
     */

    @Override
    public FontName getFontType()
	{
		return FontName.COURIER_BOLD;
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
