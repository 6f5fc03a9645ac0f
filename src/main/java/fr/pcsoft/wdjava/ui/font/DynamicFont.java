package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Police calculée : ce qu'elle ne fixe pas (nom vide, taille 0) vient de la police du style parent ; gras et italique
 * s'y ajoutent.
 */
public class DynamicFont implements FontDescriptor {

	private final String nom;
	private final double taille;
	private final boolean gras;
	private final boolean italique;

	public DynamicFont(String nom, double taille, boolean gras, boolean italique) {
		this.nom = nom;
		this.taille = taille;
		this.gras = gras;
		this.italique = italique;
	}

	/** La police fixe que donne cette police pour le style (celle de son parent, sinon la police par défaut). */
	public BasicFont resolve(Style style) {
		Style parent = style.getParentStyle();
		Object base = parent != null ? parent.resolveValue(4, true) : null;
		BasicFont police = base instanceof BasicFont ? (BasicFont) base : BasicFont.getDefaultFont();
		int styleTexte = police.getStyle() | (gras ? Typeface.BOLD : 0) | (italique ? Typeface.ITALIC : 0);
		return new BasicFont(nom.isEmpty() ? police.getName() : nom, taille > 0 ? taille : police.getSize(), styleTexte);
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
	public int getStyle() {
		return (gras ? Typeface.BOLD : 0) | (italique ? Typeface.ITALIC : 0);
	}

	@Override
	public boolean isBold() {
		return gras;
	}

	@Override
	public boolean isItalic() {
		return italique;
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
	public boolean isDynamic() {
		return true;
	}
}
