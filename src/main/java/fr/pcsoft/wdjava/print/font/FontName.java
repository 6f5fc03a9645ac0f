package fr.pcsoft.wdjava.print.font;

/**
 * Les 14 polices de base Postscript (Core 14) d'un document PDF.
 */
public enum FontName
{
	COURIER("Courier", Encoding.WIN_ANSI),
	COURIER_BOLD("Courier-Bold", Encoding.WIN_ANSI),
	COURIER_OBLIQUE("Courier-Oblique", Encoding.WIN_ANSI),
	COURIER_BOLD_OBLIQUE("Courier-BoldOblique", Encoding.WIN_ANSI),
	HELVETICA("Helvetica", Encoding.WIN_ANSI),
	HELVETICA_BOLD("Helvetica-Bold", Encoding.WIN_ANSI),
	HELVETICA_OBLIQUE("Helvetica-Oblique", Encoding.WIN_ANSI),
	HELVETICA_BOLD_OBLIQUE("Helvetica-BoldOblique", Encoding.WIN_ANSI),
	TIMES("Times-Roman", Encoding.WIN_ANSI),
	TIMES_BOLD("Times-Bold", Encoding.WIN_ANSI),
	TIMES_ITALIC("Times-Italic", Encoding.WIN_ANSI),
	TIMES_BOLD_ITALIC("Times-BoldItalic", Encoding.WIN_ANSI),
	SYMBOL("Symbol", Encoding.FONT_SPECIFIC),
	ZAPFDINGBATS("ZapfDingbats", Encoding.FONT_SPECIFIC);

	private final String name;
	private final Encoding encoding;

	FontName(String name, Encoding encoding)
	{
		this.name = name;
		this.encoding = encoding;
	}

	/**
	 * @return Le nom Postscript de la police (ex : "Courier-Bold").
	 */
	public String getName()
	{
		return name;
	}

	public Encoding getEncoding()
	{
		return encoding;
	}

	/**
	 * Police de base d'après son nom Postscript ou le nom de sa famille ("Times", "Helvetica"...), sans tenir compte de la casse.
	 * 
	 * @return La police, ou null si le nom n'est pas reconnu.
	 */
	public static FontName getFontByName(String sName)
	{
		if (sName == null)
			return null;
		for (FontName pFont : values())
		{
			String sFontName = pFont.getName();
			if (sFontName.equalsIgnoreCase(sName))
				return pFont;
			int nDash = sFontName.indexOf('-');
			if (nDash > 0 && pFont.ordinal() % 4 == 0 && sFontName.substring(0, nDash).equalsIgnoreCase(sName))
				return pFont;
		}
		return null;
	}
}
