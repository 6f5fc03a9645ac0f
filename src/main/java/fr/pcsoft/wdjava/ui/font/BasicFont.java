package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

/**
 * Police fixe : nom, taille (en points) et style (Typeface.BOLD, ITALIC...).
 */
public class BasicFont implements FontDescriptor {

	private static final BasicFont DEFAUT = new BasicFont("", 10, Typeface.NORMAL);

	private final String nom;
	private final double taille;
	private final int style;

	public BasicFont(String nom, double taille, int style) {
		this.nom = nom;
		this.taille = taille;
		this.style = style;
	}

	public static BasicFont getDefaultFont() {
		return DEFAUT;
	}

	@Override
	public String getName() {
		return nom;
	}

	@Override
	public int getSize() {
		return (int) taille;
	}

	@Override
	public boolean isBold() {
		return (style & Typeface.BOLD) != 0;
	}

	@Override
	public boolean isItalic() {
		return (style & Typeface.ITALIC) != 0;
	}

	@Override
	public boolean isUnderline() {
		return false;
	}

	@Override
	public boolean isStrikeThrough() {
		return false;
	}

	@Override
	public int getStyle() {
		return style;
	}

	/** La même police avec un autre style. */
	public BasicFont deriveFont(int style) {
		return new BasicFont(nom, taille, style);
	}

	@Override
	public boolean isDynamic() {
		return false;
	}
}
