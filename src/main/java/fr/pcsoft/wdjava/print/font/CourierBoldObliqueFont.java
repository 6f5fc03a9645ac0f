package fr.pcsoft.wdjava.print.font;

/**
 * Classe de représentation de la police de base Postscript Courier-BoldOblique.<br>
 */
class CourierBoldObliqueFont  extends StandardFont {

    /** 
     * @see fr.pcsoft.wdjava.print.font.FontMetrics#loadMetrics()
     */

    @Override
    protected void loadMetrics()
	{
		// Same vertical bounds, underline values and width as Courier-Bold; only the horizontal
		// bounds differ.
		lowerX = -57f;
		lowerY = -250f;
		upperX = 869f;
		upperY = 801f;
		underlinePosition = -100f;
		underlineThickness = 50f;
		// Fixed width, so glyphWidths stays null here; getCharWidth returns 600 before the glyph
		// table is ever read.
		defaultWidth = 600;
	}

    /** 
     * @return <code>FontName.COURIER_BOLD_OBLIQUE</code>
     * @see fr.pcsoft.wdjava.print.font.StandardFont#getFontType()
     */

    @Override
    public FontName getFontType()
	{
		return FontName.COURIER_BOLD_OBLIQUE;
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
