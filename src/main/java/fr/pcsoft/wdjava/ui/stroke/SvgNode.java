package fr.pcsoft.wdjava.ui.stroke;

/** Nœud de l'arbre d'un document SVG. */
public abstract class SvgNode {

	SvgDocument document;

	public SvgDocument getDocument() {
		return document;
	}

	public void reset() {
		document = null;
	}
}
