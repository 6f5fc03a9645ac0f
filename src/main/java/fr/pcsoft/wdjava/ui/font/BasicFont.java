package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * Police fixe : nom, taille (en pixels) et style (Typeface.BOLD, ITALIC, plus Font.SOULIGNE et Font.BARRE).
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
		return (style & Font.SOULIGNE) != 0;
	}

	@Override
	public boolean isStrikeThrough() {
		return (style & Font.BARRE) != 0;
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

	/** Applique la police au pinceau. */
	public void applyTo(Paint paint) {
		paint.setTypeface(Typeface.create(nom.isEmpty() ? null : nom, style & Typeface.BOLD_ITALIC));
		paint.setUnderlineText(isUnderline());
		paint.setStrikeThruText(isStrikeThrough());
		paint.setTextSize((float) taille);
	}

	/** @return la largeur en pixels du texte écrit dans cette police. */
	public int getLargeurTexte(String texte, View vue) {
		Paint paint = new Paint();
		applyTo(paint);
		return (int) Math.ceil(paint.measureText(texte));
	}
}
