/*
 * Contract for styles whose values are read and written by integer key. resolveValue can fall back
 * to a parent style, and hasStyle and setStyle test or change font style bits.
 */
package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.CachedColor;

public interface Style {
	/**
	 * Several constants share a value: FLAG_4_ALT equals FLAG_4, FLAG_1_ALT equals FLAG_1, and
	 * FLAG_2_ALT equals FLAG_2.
	 */
	public static final int FLAG_4_ALT = 0x00000004;
	public static final int FLAG_1 = 0x00000001;
	public static final int FLAG_2 = 0x00000002;

	public static final int FLAG_4 = 0x00000004;
	public static final int FLAG_8 = 8;
	public static final int FLAG_7 = 7;
	public static final int FLAG_11 = 11;
	public static final int FLAG_10 = 10;
	public static final int FLAG_512 = 512;
	public static final int FLAG_32 = 32;
	public static final int FLAG_16 = 16;
	public static final int FLAG_12 = 12;
	public static final int FLAG_256 = 256;
	public static final int FLAG_6 = 6;
	public static final int FLAG_5 = 5;
	public static final int FLAG_1_ALT = 0x00000001;
	public static final int FLAG_2_ALT = 0x00000002;

	/**
	 * OR of the six single-bit flags: 1 + 2 + 4 + 8 + 16 + 32 = 63.
	 */
	public static final int FLAG_63 = FLAG_1 | FLAG_2 | FLAG_4 | FLAG_8 | FLAG_16 | FLAG_32;
	/**
	 * Sentinel color meaning that the value is taken from the parent style
	 */
	public static final CachedColor DEFAULT_ATTRIBUTE = new CachedColor(0);
	public static final int FLAG_128 = 128;
	public static final int FLAG_3 = 3;
	public static final int FLAG_0 = 0;

	Style getParentStyle();

	Object getOrDefault(int key, Object defaultValue);

	boolean hasStyle(int style);

	boolean setStyle(int style, boolean enabled);

	Object getValue(int key);

	Object resolveValue(int key, boolean resolveParent);

	void clear();

	void setValue(int key, Object paramObject);
}
