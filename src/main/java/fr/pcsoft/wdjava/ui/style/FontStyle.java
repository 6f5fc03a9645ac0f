/*
 * Style holding a font color (key 2), a font (key 4) and two Integer values (keys 6 and 7,
 * defaulting to 0 and 1). Other keys are ignored by setValue and read as null by getValue, and
 * they never reach the base class error log.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;

/*
 * Style storing a font, a font color and two integer values
 */
public class FontStyle extends AbstractStyle {
	public static final Integer ZERO = new Integer(0);
	public static final Integer ONE = new Integer(1);

	private Integer primary = ZERO;
	private Integer secondary = ONE;
	private FontDescriptor font = null;
	private CachedColor fontColor = null;

	@Override
	public void setValue(int key, Object value) {
		switch (key) {
			case 2:
				fontColor = (CachedColor) value;
				break;
			case 4:
				font = (FontDescriptor) value;
				break;
			case 6:
				primary = (Integer) value;
				break;
			case 7:
				secondary = (Integer) value;
				break;
		}
	}

	@Override
	public Object getValue(int key) {
		switch (key) {
			case 2:
				return fontColor;
			case 4:
				return font;
			case 6:
				return primary;
			case 7:
				return secondary;
			default:
				break;
		}
		return null;
	}

	@Override
	public void clear() {
		font = null;
		fontColor = null;
		// secondary is left unchanged, and primary becomes null rather than ZERO, so getValue(6)
		// then returns null.
		primary = null;
	}

	public FontStyle(FontDescriptor font, CachedColor fontColor) {
		super();
		this.font = font;
		this.fontColor = fontColor;
	}

	public FontStyle(FontDescriptor font, CachedColor fontColor, int primary) {
		super();
		this.font = font;
		this.fontColor = fontColor;

		// A new Integer is created only when the value differs from the default, so a primary of 0
		// keeps the shared ZERO instance while 5 gets its own.
		if (primary != this.primary.intValue())
			this.primary = new Integer(primary);
	}

	public FontStyle(FontDescriptor font, CachedColor fontColor, int primary, int secondary) {
		super();
		this.font = font;
		this.fontColor = fontColor;

		if (primary != this.primary.intValue())
			this.primary = new Integer(primary);

		if (secondary != this.secondary.intValue())
			this.secondary = new Integer(secondary);
	}

	public FontStyle() {
		super();
	}
}
