/*
 * Stores font attributes together with a bit mask that records which ones are set; each setter
 * stores its value and adds its bit. resolve starts from the parent style's font, or the default
 * font when there is no parent or its font is not a BasicFont. It then overrides only the
 * attributes whose bit is set and returns a new BasicFont.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Police calculée : seuls les attributs qu'elle fixe (masque : 1 nom, 2 gras, 4 italique, 8 souligné, 16 barré,
 * 32 taille) remplacent ceux de la police du style parent.
 */
public class DynamicFont implements FontDescriptor {

	private String nom;
	private double taille;
	private boolean gras;
	private boolean italique;
	private boolean souligne;
	private boolean barre;
	/**
	 * The constructor's mask is kept as given; the setters only add bits and never clear them.
	 */
	private int masque;

	public DynamicFont(String nom, double taille, boolean gras, boolean italique, boolean souligne, boolean barre, int masque) {
		this.nom = nom;
		this.taille = taille;
		this.gras = gras;
		this.italique = italique;
		this.souligne = souligne;
		this.barre = barre;
		this.masque = masque;
	}

	/** La police fixe que donne cette police pour le style (celle de son parent, sinon la police par défaut). */
	public BasicFont resolve(Style style) {
		Style parent = style.getParentStyle();
		Object base = parent != null ? parent.resolveValue(4, true) : null;
		BasicFont police = base instanceof BasicFont ? (BasicFont) base : BasicFont.getDefaultFont();
		int styleTexte = police.getStyle();
		// Example: with a parent style of BOLD and a mask of 4 with italique true, the result is
		// BOLD|ITALIC. Bit 2 is unset, so the parent's bold stays even if gras is false.
		styleTexte = attribut(styleTexte, 2, Typeface.BOLD, gras);
		styleTexte = attribut(styleTexte, 4, Typeface.ITALIC, italique);
		styleTexte = attribut(styleTexte, 8, Font.SOULIGNE, souligne);
		styleTexte = attribut(styleTexte, 16, Font.BARRE, barre);
		// When bit 32 is unset, the size comes from police.getSize(), which returns an int, so a
		// fractional parent size is truncated.
		return new BasicFont((masque & 1) != 0 ? nom : police.getName(), (masque & 32) != 0 ? taille : police.getSize(),
				styleTexte);
	}

	private int attribut(int style, int bitMasque, int bitStyle, boolean actif) {
		// If the bit is unset, the incoming style is returned unchanged; if it is set, bitStyle is
		// forced on or off according to actif.
		return (masque & bitMasque) == 0 ? style : actif ? style | bitStyle : style & ~bitStyle;
	}

	@Override
	public String getName() {
		return nom;
	}

	public void setName(String nom) {
		this.nom = nom;
		masque |= 1;
	}

	@Override
	public int getSize() {
		return (int) taille;
	}

	public void setSize(float taille) {
		this.taille = taille;
		masque |= 32;
	}

	@Override
	public int getStyle() {
		// This reflects the stored flags whatever the mask says, unlike resolve.
		return (gras ? Typeface.BOLD : 0) | (italique ? Typeface.ITALIC : 0) | (souligne ? Font.SOULIGNE : 0)
				| (barre ? Font.BARRE : 0);
	}

	@Override
	public boolean isBold() {
		return gras;
	}

	public void setBold(boolean gras) {
		this.gras = gras;
		masque |= 2;
	}

	@Override
	public boolean isItalic() {
		return italique;
	}

	public void setItalic(boolean italique) {
		this.italique = italique;
		masque |= 4;
	}

	@Override
	public boolean isUnderline() {
		return souligne;
	}

	public void setUnderline(boolean souligne) {
		this.souligne = souligne;
		masque |= 8;
	}

	@Override
	public boolean isStrikeThrough() {
		return barre;
	}

	public void setStrikeThrough(boolean barre) {
		this.barre = barre;
		masque |= 16;
	}

	@Override
	public boolean isDynamic() {
		return true;
	}
}
