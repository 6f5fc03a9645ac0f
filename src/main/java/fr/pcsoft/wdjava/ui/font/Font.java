/*
 * Holds a name, a signed size and style bits. getTypeface turns the GRAS and ITALIQUE bits into a
 * Typeface. Both applyTo methods set that typeface, the underline and strike-through flags, and
 * the size; the sign of the size picks points or pixels.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Police d'un champ : nom, taille (négative : en points, positive : en pixels) et style (gras, italique, souligné,
 * barré).
 */
public class Font {

	public static final int GRAS = 1;
	public static final int ITALIQUE = 2;
	public static final int SOULIGNE = 4;
	public static final int BARRE = 8;

	protected String nom;
	protected double taille;
	protected int style;

	public Font(String nom, double taille, int style) {
		this.nom = nom;
		this.taille = taille;
		this.style = style;
	}

	public boolean isDynamic() {
		return false;
	}

	public String getName() {
		return nom;
	}

	public double getSize() {
		return taille;
	}

	public int getStyle() {
		return style;
	}

	public Typeface getTypeface() {
		// Only GRAS and ITALIQUE go into the Typeface; SOULIGNE and BARRE are applied as paint
		// flags instead.
		int typeface = ((style & GRAS) != 0 ? Typeface.BOLD : 0) | ((style & ITALIQUE) != 0 ? Typeface.ITALIC : 0);
		return Typeface.create(nom == null || nom.isEmpty() ? null : nom, typeface);
	}

	/**
	 * Applique la police au pinceau (la taille en points est convertie avec la densité de l'écran).
	 */
	public void applyTo(Paint paint) {
		paint.setTypeface(getTypeface());
		paint.setUnderlineText((style & SOULIGNE) != 0);
		paint.setStrikeThruText((style & BARRE) != 0);
		// A size of 0 leaves the current text size unchanged.
		if (taille != 0) {
			// Points are converted with the screen density: -12 at 320 dpi gives 12 × 320 / 72 ≈
			// 53.3 pixels.
			paint.setTextSize(taille < 0 ? (float) -taille * fr.pcsoft.wdjava.ui.utils.DrawDefaults.getDensityDpi() / 72f : (float) taille);
		}
	}

	public void applyTo(TextView vue) {
		vue.setTypeface(getTypeface());
		// Both flags are cleared first, so a font without underline removes one set earlier; the
		// view's other paint flags are kept.
		vue.setPaintFlags((vue.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG))
				| ((style & SOULIGNE) != 0 ? Paint.UNDERLINE_TEXT_FLAG : 0) | ((style & BARRE) != 0 ? Paint.STRIKE_THRU_TEXT_FLAG : 0));
		if (taille != 0) {
			// The TextView converts points itself through COMPLEX_UNIT_PT, which is why the
			// absolute value is passed.
			vue.setTextSize(taille < 0 ? TypedValue.COMPLEX_UNIT_PT : TypedValue.COMPLEX_UNIT_PX, (float) Math.abs(taille));
		}
	}
}
