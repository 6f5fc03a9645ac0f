/*
 * Base style that holds no values itself. Subclasses override getValue and setValue for each
 * integer key, and this class adds inheritance through getParentStyle. resolveValue falls back
 * along the parent chain when a key is unset (null) or holds the DEFAULT_ATTRIBUTE sentinel. The
 * chain ends at the default font for key 4, or at the registry's default color for the sentinel.
 * hasStyle and setStyle read the resolved key 4 value as a BasicFont and test or change its style
 * bit mask.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorRegistry;
import fr.pcsoft.wdjava.ui.font.BasicFont;
import fr.pcsoft.wdjava.ui.font.DynamicFont;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;

/**
 * Abstract base of the UI component styles.
 */
public abstract class AbstractStyle implements Style {

	/**
	 * Prefix and suffix of the error logged when a key reaches the base getValue or setValue.
	 */
	private static final String[] messages = {"Propriété de style ", " non gérée par ce style."};

	@Override
	public Object resolveValue(int flag, boolean resolveParent) {
		// With resolveParent false, a null value is returned as null and no default is applied.
		Object result = getValue(flag);

		if (result == null && resolveParent) {
			Style parentStyle = getParentStyle();
			if (parentStyle != null)
				result = parentStyle.resolveValue(flag, resolveParent);
			else {
				if (flag == 4)
					result = BasicFont.getDefaultFont();
			}
		} else if (resolveParent && flag == 4 && ((FontDescriptor) result).isDynamic())
			result = ((DynamicFont) result).resolve(this);
		else if (resolveParent && result == DEFAULT_ATTRIBUTE) {
			Style parentStyle = getParentStyle();
			if (parentStyle!=null)
				result = parentStyle.resolveValue(flag, resolveParent);
			else
				result = ColorRegistry.defaultColor();
		}

		return result;
	}

	@Override
	public final boolean setStyle(int style, boolean enabled) {
		// Works on the effective font, which may be inherited, but stores the derived font locally
		// under key 4, so this style then overrides its parent's font. Example: style bits 1
		// enabled with 2 give 3, and disabling 2 from 3 gives 1.
		BasicFont f = (BasicFont) resolveValue(4, true);
		if (f != null) {
			int iStyle = f.getStyle();
			int newStyle = (enabled) ? (iStyle | style) : (iStyle & ~style);
			setValue(4, f.deriveFont(newStyle));
			return true;
		}
		return false;
	}

	private FontDescriptor resolveFont(boolean resolveParent) {
		FontDescriptor font = getFont();
		if (resolveParent) {
			if (font == null) {
				Style parentStyle = getParentStyle();
				// Only AbstractStyle parents are followed; any other parent, like having no
				// parent, yields the default font.
				if (parentStyle != null && parentStyle instanceof AbstractStyle)
					return ((AbstractStyle) parentStyle).resolveFont(resolveParent);
				else {
					font = BasicFont.getDefaultFont();
				}
			} else if (font.isDynamic())
				font = ((DynamicFont) font).resolve(this);
		}
		return font;
	}

	@Override
	public void setValue(int key, Object value) {
		DebugLog.logError(messages[0] + key + messages[1]);
	}

	@Override
	public Object getValue(int key) {
		DebugLog.logError(messages[0] + key + messages[1]);
		// Returning null makes resolveValue treat an unhandled key as unset and look in the
		// parent.
		return null;
	}

	@Override
	public Object getOrDefault(int key, Object defaultValue) {
		Object result = getValue(key);
		return (result == null) ? defaultValue : result;
	}

	@Override
	public final boolean hasStyle(int style) {
		BasicFont f = (BasicFont) resolveValue(4, true);
		if (f != null)
			return (f.getStyle() & style) > 0;
		return false;
	}

	// Decode binaries string
	private static String decode(char[] chars) {
		int i = 0;
		for (int len = chars.length; len > i; ++i) {
			char c = chars[i];
			int key = 0;

			int ratio = i % 5;
			switch (ratio) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 71;
			}
			c = (char) (c ^ key);
			chars[i] = c;
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String value) {
		char[] result = value.toCharArray();
		if (result.length == 1)
			result[0] ^= 71;
		return result;
	}

	@Override
	public Style getParentStyle() {
		return null;
	}

	protected void setFont(FontDescriptor font) {
	}

	protected FontDescriptor getFont() {
		return null;
	}

}
