package fr.pcsoft.wdjava.ui.stroke;

/** Nœud de l'arbre d'un document SVG. */
public abstract class SvgNode {

	SvgDocument document;

	public SvgDocument getDocument() {
		return document;
	}

	void setDocument(SvgDocument document) {
		this.document = document;
	}

	public void reset() {
		document = null;
	}
}
