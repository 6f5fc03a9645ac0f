package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

/**
 * Objet d'un document PDF : son contenu est écrit par le DocumentWriter entre "n 0 obj" et "endobj".
 */
public abstract class DocumentPart
{
	protected abstract void writeTo(DocumentWriter writer) throws IOException;

	public abstract void clear();
}
