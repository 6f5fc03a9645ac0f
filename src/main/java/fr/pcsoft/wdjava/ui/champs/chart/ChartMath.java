package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.mask.NumericMask;

/**
 * Calculs communs des graphiques : hauteurs de texte, interpolation, formatage des valeurs.
 */
public final class ChartMath {

	private ChartMath() {
	}

	/** Hauteur de la police (ascendante + descendante). */
	public static int getFontHeight(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** Hauteur d'une ligne de texte, interligne compris. */
	public static int getLineHeight(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.bottom - fm.top + fm.leading;
	}

	/** Hauteur du texte au-dessus de la ligne de base. */
	public static int getTextHeight(Paint paint) {
		return -paint.getFontMetricsInt().ascent;
	}

	/** Valeur entre from (t = 0) et to (t = 1). */
	public static double interpolate(double from, double to, double t) {
		return from + (to - from) * t;
	}

	/** Formate un nombre avec le masque donné (sinon au plus 2 décimales). */
	public static String formatNumber(double value, NumericMask mask, boolean trimZeros) {
		if (mask != null)
			return mask.format(value);
		String s = String.format(java.util.Locale.ROOT, "%.2f", value);
		if (trimZeros) {
			s = s.replaceAll("0+$", "");
			if (s.endsWith("."))
				s = s.substring(0, s.length() - 1);
		}
		return s.equals("-0") ? "0" : s;
	}
}
