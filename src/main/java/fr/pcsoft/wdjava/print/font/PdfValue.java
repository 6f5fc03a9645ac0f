package fr.pcsoft.wdjava.print.font;

/**
 * Valeur nommée d'un document PDF (écrite après un '/').
 */
public interface PdfValue
{
	String getValue();
}
