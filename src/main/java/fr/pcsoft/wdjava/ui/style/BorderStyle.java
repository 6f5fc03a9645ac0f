package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;

/**
 * Font style that additionally stores:<br>
 * <li> a frame
 * <li> the visibility of the frame
 * <li> a brush color
 */
public class BorderStyle extends FontStyle {

	// Style définissant un cadre
	private Border cadre = null;
	// Indique si le cadre est visible
	private boolean visible = Boolean.FALSE;

	private CachedColor brush = null;

	@Override
	public Object resolveValue(int flag, boolean resolveParent) {

		Object result = super.resolveValue(flag, resolveParent);
		// On Android, an inherited brush color is applied to the resolved frame
		if (PlatformUtils.getPlatform() == Platform.ANDROID) {
			if (flag == 1 && resolveParent && this.brush == DEFAULT_ATTRIBUTE) {
				if (result != null) {
					CachedColor cc = (CachedColor) resolveValue(3, true);
					if (cc != null)
						((Border) result).setColor(cc.getArgb());
				}
			}

		}

		return result;
	}

	public BorderStyle() {
		super();
		this.visible = Boolean.FALSE;
		this.cadre = null;
		this.brush = null;
	}

	/**
	 * Efface le contenu du style
	 */
	@Override
	public void clear() {
		super.clear();
		if (cadre != null) {
			if (cadre instanceof Border)
				cadre.release();
			cadre = null;
		}

		this.brush = null;
	}

	/**
	 * Get style property
	 */
	@Override
	public Object getValue(int key) {
		switch (key) {
			case 1:
				return cadre;
			case 3:
				return brush;
			case 5:
				return visible;

			default:
				return super.getValue(key);
		}
	}

	/**
	 * Create a style with a frame, a font, a font color, a brush color and two integer values
	 * 
	 * @param cadre
	 * @param font
	 * @param fontColor
	 */
	public BorderStyle(Border cadre, FontDescriptor font, CachedColor fontColor, CachedColor brush, int primary, int secondary) {

		super(font, fontColor, primary, secondary);
		if (cadre != null && cadre.isVisible())
			visible = (Boolean.TRUE);
		this.cadre = cadre;
		this.brush = brush;
	}

	/**
	 * Set style property value
	 */
	@Override
	public void setValue(int key, Object value) {
		switch (key) {
			case 1:
				cadre = (Border) value;
				break;
			case 3:
				brush = (CachedColor) value;
				// On Android, the brush color is also applied to the frame
				if (PlatformUtils.getPlatform() == Platform.ANDROID) {
					if (brush != null && cadre != null)
						cadre.setColor(brush.getArgb());
				}
				break;
			case 5:
				visible = ((Boolean) value);
				break;
			default:
				super.setValue(key, value);
		}
	}
}
