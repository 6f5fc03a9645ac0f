/*
 * Holds the root of the SVG tree. The constructor hands itself to the root, and
 * SvgElement.setDocument passes it on to the children.
 */
package fr.pcsoft.wdjava.ui.stroke;

/** Document SVG : son élément racine et sa version. */
public class SvgDocument {

	private final SvgRootElement root;
	private String version = "";

	public SvgDocument(SvgRootElement root) {
		this.root = root;
		root.setDocument(this);
	}

	public SvgRootElement getRoot() {
		return root;
	}

	public String getVersion() {
		return version;
	}

	void setVersion(String version) {
		this.version = version;
	}
}
