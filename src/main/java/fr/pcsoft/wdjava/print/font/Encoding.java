package fr.pcsoft.wdjava.print.font;

/**
 * Codage des caractères d'une police de base, écrit dans son dictionnaire PDF (/Encoding).
 */
public enum Encoding implements PdfValue
{
	/** Codage Windows (cp1252) des polices de texte. */
	WIN_ANSI("WinAnsiEncoding"),
	/** Codage propre à la police (Symbol, ZapfDingbats). */
	FONT_SPECIFIC("FontSpecific");

	private final String value;

	Encoding(String value)
	{
		this.value = value;
	}

	@Override
	public String getValue()
	{
		return value;
	}
}
