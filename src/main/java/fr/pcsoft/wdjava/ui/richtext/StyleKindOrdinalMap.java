/*
 * Gives each style kind the small positive number that the rich text code uses for it, stored in a
 * table indexed by the kind's ordinal. The table is filled once, when the class loads. Any kind
 * not assigned below keeps the value 0.
 */
package fr.pcsoft.wdjava.ui.richtext;

class StyleKindOrdinalMap {
	/**
	 * Sized from the current enum, so every ordinal has a slot and can be read without going out
	 * of bounds.
	 */
	static final int[] KIND_ORDINALS = new int[StyleKind.values().length];

	static {
		// Each assignment has its own catch, so a constant missing at run time leaves only its own
		// slot at 0 while the others are still filled.
		try {
			KIND_ORDINALS[StyleKind.BACKGROUND.ordinal()] = 1;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.FOREGROUND.ordinal()] = 2;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.BOLD.ordinal()] = 3;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.ITALIC.ordinal()] = 4;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.UNDERLINE.ordinal()] = 5;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.STRIKETHROUGH.ordinal()] = 6;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.FONT_SIZE.ordinal()] = 7;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.FONT_NAME.ordinal()] = 8;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.IMAGE.ordinal()] = 9;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.IMAGE_BIN.ordinal()] = 10;
		} catch (java.lang.NoSuchFieldError e) {
		}
		try {
			KIND_ORDINALS[StyleKind.LINK.ordinal()] = 11;
		} catch (java.lang.NoSuchFieldError e) {
		}
	}
}
