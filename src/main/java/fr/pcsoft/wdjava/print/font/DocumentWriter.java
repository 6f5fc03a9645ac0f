package fr.pcsoft.wdjava.print.font;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ecriture d'un document PDF : en-tête, objets numérotés (DocumentPart) et leur position en octets,
 * arbre des pages, table des références croisées et trailer.<br>
 * L'arbre des pages est l'objet 1 et le catalogue (ElementWriter) l'objet 2.
 */
class DocumentWriter
{
	/**
	 * Numéro d'objet de l'arbre des pages.
	 */
	static final int PAGES = 1;

	private final PdfStream stream;
	private final ObjectTable objects = new ObjectTable();
	private final List<Integer> pages = new ArrayList<Integer>();
	private final int catalog;

	DocumentWriter(OutputStream out) throws IOException
	{
		stream = new PdfStream(out);
		stream.writeLine("%PDF-1.4");
		// Reserves list index 0 for object 1, the page tree. It is written last, and close()
		// patches this offset.
		objects.offsets.add(0); // arbre des pages, écrit à la fermeture
		// The placeholder already counts as object 1, so getCount() + 1 gives the catalog number
		// 2.
		catalog = write(new ElementWriter(this)); // désigne l'objet qui le précède : l'arbre des pages
	}

	PdfStream getStream()
	{
		return stream;
	}

	/**
	 * @return La table des objets du document (getCount() : nombre d'objets avant celui en cours d'écriture).
	 */
	ObjectTable getObjects()
	{
		return objects;
	}

	/**
	 * Ecrit un objet sous un nouveau numéro.
	 * 
	 * @return Le numéro de l'objet.
	 */
	int write(DocumentPart part) throws IOException
	{
		// The offset is taken before writing, so it points at the "N 0 obj" line. It is added
		// after writing, so getCount() still excludes this object during writeTo.
		int offset = stream.getBytesWritten();
		int number = write(objects.getCount() + 1, part);
		objects.offsets.add(offset);
		return number;
	}

	private int write(int number, DocumentPart part) throws IOException
	{
		stream.writeLine(number + " 0 obj");
		part.writeTo(this);
		stream.writeLine("endobj");
		return number;
	}

	/**
	 * Ecrit une page (dictionnaire /Type /Page de parent PAGES) et l'ajoute à l'arbre des pages.
	 */
	int addPage(DocumentPart page) throws IOException
	{
		int number = write(page);
		pages.add(number);
		return number;
	}

	/**
	 * Ecrit l'arbre des pages, la table des références croisées et le trailer.
	 */
	void close() throws IOException
	{
		// List index is the object number minus 1.
		objects.offsets.set(PAGES - 1, stream.getBytesWritten());
		// The private write is called with the fixed number, so no second offset is appended for
		// the page tree.
		write(PAGES, new DocumentPart()
		{
			@Override
			protected void writeTo(DocumentWriter writer) throws IOException
			{
				StringBuilder kids = new StringBuilder("/Kids [");
				for (int page : pages)
					kids.append(page).append(" 0 R ");
				stream.beginDictionary();
				stream.writeLine("/Type /Pages");
				stream.writeLine(kids.append(']').toString());
				stream.writeLines("/Count ", String.valueOf(pages.size()));
				stream.endDictionary();
			}

			@Override
			public void clear()
			{
			}
		});
		int xref = stream.getBytesWritten();
		stream.writeLine("xref");
		// One more than the object count, for the free entry of object 0.
		stream.writeLines("0 ", String.valueOf(objects.getCount() + 1));
		stream.write("0000000000 65535 f \n");
		for (int offset : objects.offsets)
			stream.write(String.format("%010d 00000 n \n", offset));
		stream.writeLine("trailer");
		// Size counts object 0 as well.
		stream.writeLine("<< /Size " + (objects.getCount() + 1) + " /Root " + catalog + " 0 R >>");
		stream.writeLines("startxref\n", String.valueOf(xref));
		stream.writeLine("%%EOF");
		stream.flush();
	}

	/**
	 * Objets du document : position en octets de chaque objet, par numéro.
	 */
	static final class ObjectTable
	{
		private final List<Integer> offsets = new ArrayList<Integer>();

		int getCount()
		{
			return offsets.size();
		}
	}
}
