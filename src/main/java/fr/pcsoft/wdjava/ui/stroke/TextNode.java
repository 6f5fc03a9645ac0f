/*
 * Text leaf node that also keeps the SvgGroup owning it; appendText concatenates onto the existing
 * text, or adopts the argument when none is set.
 */
package fr.pcsoft.wdjava.ui.stroke;

final class TextNode extends SvgNode implements OwnedNode {
	private String	text;
	private SvgGroup owner;

	public final void setText(String text) {
		this.text = text;
	}

	@Override
	public SvgGroup getOwner() {
		return owner;
	}

	public TextNode( String text ) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public final void appendText(String text) {
		if(this.text!=null) {
			this.text += text;
		}else{
			this.text = text;
		}
	}

	@Override
	public void setOwner( SvgGroup owner ) {
		this.owner = owner;
	}
}
