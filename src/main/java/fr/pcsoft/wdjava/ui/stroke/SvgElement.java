package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Élément SVG qui contient d'autres nœuds ; un attribut qu'il ne connaît pas est signalé. */
public abstract class SvgElement extends ShapeAttribute {

	private final List<SvgNode> children = new ArrayList<SvgNode>();

	public void addChild(SvgNode node) throws SvgException {
		node.setDocument(getDocument());
		children.add(node);
	}

	/** Un sous-arbre qui rejoint un document le donne à tous ses éléments. */
	@Override
	void setDocument(SvgDocument document) {
		super.setDocument(document);
		for (SvgNode child : children) {
			child.setDocument(document);
		}
	}

	public List<SvgNode> getChildren() {
		return children;
	}

	public void setAttribute(AttributeName attribute, String value) throws SvgException {
		applyString(attribute, value);
	}

	public void setAttribute(AttributeName attribute, Length value) throws SvgException {
		applyLength(attribute, value);
	}

	public void setAttribute(AttributeName attribute, float value) throws SvgException {
		applyFloat(attribute, value);
	}

	public void setAttribute(AttributeName attribute, RectF value) throws SvgException {
		applyBounds(attribute, value);
	}

	@Override
	public void reset() {
		for (SvgNode child : children) {
			child.reset();
		}
		children.clear();
		super.reset();
	}
}
