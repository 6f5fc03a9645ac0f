package fr.pcsoft.wdjava.ui.richtext;

/**
 * Nature d'une balise de texte riche transmise à un {@link StyleHandler}.
 */
public enum StyleKind {
	BACKGROUND,
	FOREGROUND,
	BOLD,
	ITALIC,
	UNDERLINE,
	STRIKETHROUGH,
	FONT_SIZE,
	FONT_NAME,
	IMAGE,
	IMAGE_BIN,
	LINK
}
