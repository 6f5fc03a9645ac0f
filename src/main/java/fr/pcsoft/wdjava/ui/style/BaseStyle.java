/*
 * Adds a background colour, stored under key 3, to the font style. Other keys and clear are passed
 * on to FontStyle.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;

/**
 * Style de police qui porte aussi une couleur de fond (clé 3).
 */
public class BaseStyle extends FontStyle {

	protected CachedColor brush = null;

	public BaseStyle() {
		super();
	}

	public BaseStyle(FontDescriptor font, CachedColor fontColor, CachedColor brush) {
		super(font, fontColor);
		this.brush = brush;
	}

	@Override
	public Object getValue(int key) {
		return key == 3 ? brush : super.getValue(key);
	}

	@Override
	public void setValue(int key, Object value) {
		if (key == 3) {
			// Any value under key 3 that is not a CachedColor throws ClassCastException.
			brush = (CachedColor) value;
		} else {
			super.setValue(key, value);
		}
	}

	@Override
	public void clear() {
		super.clear();
		brush = null;
	}
}
