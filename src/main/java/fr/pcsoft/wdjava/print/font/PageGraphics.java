package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Graphismes d'une page PDF : table des stylos de la page et opérateurs de tracé, écrits comme flux de contenu compressé.
 */
class PageGraphics extends DocumentPart
{
	/**
	 * These are PDF dash arrays indexed by the dash map value minus 1. "[]" is a solid line. "[6
	 * 3]" draws 6 units on and 3 off.
	 */
	private static final String[] DASHES = { "[]", "[6 3]", "[1 2]", "[6 3 1 3]" };

	private final List<String> pens = new ArrayList<String>();
	private final StringBuilder content = new StringBuilder();
	private int currentPen = -1;

	/**
	 * Ajoute un stylo à la table des stylos de la page.
	 * 
	 * @param rgb Couleur 0xRRGGBB.
	 */
	PenStyle createPen(double width, int rgb, DashStyle dash, CapStyle cap, JoinStyle join)
	{
		// The style maps are 1-based, hence the minus 1. Locale.ROOT keeps a dot as decimal
		// separator. For 0xFF8000 the colour is "1.000 0.502 0.000 RG".
		pens.add(String.format(Locale.ROOT, "%.2f w %d J %d j %s 0 d %.3f %.3f %.3f RG\n", width,
				PenStyleMaps.capMap[cap.ordinal()] - 1, PenStyleMaps.joinMap[join.ordinal()] - 1,
				DASHES[PenStyleMaps.dashMap[dash.ordinal()] - 1],
				((rgb >> 16) & 0xFF) / 255.0, ((rgb >> 8) & 0xFF) / 255.0, (rgb & 0xFF) / 255.0));
		return new PenStyle(this, pens.size() - 1);
	}

	/**
	 * Sélectionne un stylo pour les tracés suivants.
	 * 
	 * @param bForce Ecrit le stylo même s'il est déjà sélectionné.
	 */
	void selectPen(int index, boolean bForce)
	{
		// Skips rewriting the pen that is already current. clear() resets currentPen to -1, so the
		// first pen after it is always written.
		if (index != currentPen || bForce)
		{
			content.append(pens.get(index));
			currentPen = index;
		}
	}

	/**
	 * Ajoute des opérateurs de tracé au contenu de la page.
	 */
	void append(String operators)
	{
		content.append(operators).append('\n');
	}

	@Override
	protected void writeTo(DocumentWriter writer) throws IOException
	{
		PdfStream stream = writer.getStream();
		String text = content.toString();
		stream.beginDictionary();
		stream.writeLine("/Filter /FlateDecode");
		// /Length must equal the deflated size. The text is compressed once for the length and
		// again when written, so both results must match.
		stream.writeLines("/Length ", String.valueOf(stream.deflate(text).length));
		stream.endDictionary();
		stream.beginStream();
		stream.writeDeflated(text);
		stream.endLine();
		stream.endStream();
	}

	@Override
	public void clear()
	{
		content.setLength(0);
		currentPen = -1;
	}
}
