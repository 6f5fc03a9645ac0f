/*
 * Style adding a frame under key 1 and its visibility under key 5, and handling the inherited
 * brush field under key 3. On Android the brush color is copied onto the frame. This recolouring
 * happens when the brush is set, and also when key 1 is resolved while the local brush is the
 * DEFAULT_ATTRIBUTE sentinel.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;

/**
 * Style holding a frame (cadre) and its visibility in addition to the base style.
 */
public class CadreStyle extends BaseStyle {
	private Border cadre = null;
	private boolean visible = Boolean.FALSE;

	@Override
	public void clear() {
		super.clear();
		if (cadre!=null) {
			if (cadre instanceof Border)
				cadre.release();
			cadre = null;
		}
	}

	@Override
	public Object getValue(int key) {
		switch (key) {
			case 1:
				return cadre;
			case 5:
				return visible;
			default:
				return super.getValue(key);
		}
	}

	public CadreStyle() {
		super();
		visible = Boolean.FALSE;
		cadre = null;
	}

	@Override
	public void setValue(int key, Object value) {
		switch (key) {
			case 1:
				cadre = (Border) value;
				break;
			case 3:
				// The color is pushed only onto the frame present at this moment, so set key 1
				// before key 3; a frame set afterwards keeps its own color.
				brush = (CachedColor) value;
				// On Android, the brush color is also applied to the frame
				if (PlatformUtils.getPlatform() == Platform.ANDROID) {
					if (brush != null && cadre != null)
						cadre.setColor(brush.getArgb());
				}
				break;
			case 5:
				// value must be a non-null Boolean, since it is unboxed into the primitive field.
				visible = ((Boolean) value);
				break;
			default:
				super.setValue(key, value);
		}
	}

	@Override
	public Object resolveValue(int key, boolean resolveParent) {
		Object result = super.resolveValue(key, resolveParent);
		// On Android, an inherited brush color is applied to the resolved frame
		if (PlatformUtils.getPlatform() == Platform.ANDROID) {
			// The sentinel comparison is by reference, so only the shared DEFAULT_ATTRIBUTE
			// instance triggers the recolouring.
			if (resolveParent && key == 1 && this.brush == DEFAULT_ATTRIBUTE) {
				if (result != null) {
					CachedColor cc = (CachedColor) resolveValue(3, true);
					if (cc != null)
						((Border) result).setColor(cc.getArgb());
				}
			}

		}
		return result;
	}

	public CadreStyle(Border cadre, FontDescriptor font, CachedColor fontColor, CachedColor brushColor) {
		super(font, fontColor, brushColor);
		// Visibility becomes true only for a non-null frame that reports itself visible; otherwise
		// it stays false.
		if (cadre != null && cadre.isVisible())
			visible = (Boolean.TRUE);
		this.cadre = cadre;
	}
}
