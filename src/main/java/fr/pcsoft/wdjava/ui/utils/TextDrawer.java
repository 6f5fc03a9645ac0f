package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Dessin de texte positionné par son coin haut (et non sa ligne de base) ou aligné dans un rectangle.
 */
public class TextDrawer {

	/** Dessine le texte dont le haut est à y, aligné horizontalement sur x. */
	public static void drawText(Canvas canvas, String texte, int x, int y, Paint.Align align, Paint paint) {
		Paint.Align ancien = paint.getTextAlign();
		paint.setTextAlign(align);
		canvas.drawText(texte, x, y - paint.getFontMetricsInt().ascent, paint);
		paint.setTextAlign(ancien);
	}

	/**
	 * Dessine une ligne de texte dans le rectangle.
	 * @param cadrageH 0 gauche, 1 centre, 2 droite
	 * @param cadrageV 0 haut, 1 milieu, 2 bas
	 * @param lignes nombre de lignes au plus (une ligne est dessinée)
	 * @param ellipse coupe le texte trop large avec "…"
	 */
	public static void drawText(Canvas canvas, String texte, Rect rect, int cadrageH, int cadrageV, int lignes,
			TextPaint paint, boolean ellipse) {
		if (ellipse)
			texte = TextUtils.ellipsize(texte, paint, rect.width(), TextUtils.TruncateAt.END).toString();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int hauteur = fm.descent - fm.ascent;
		int y = cadrageV == 0 ? rect.top : cadrageV == 1 ? rect.centerY() - hauteur / 2 : rect.bottom - hauteur;
		int x = cadrageH == 0 ? rect.left : cadrageH == 1 ? rect.centerX() : rect.right;
		drawText(canvas, texte, x, y, cadrageH == 0 ? Paint.Align.LEFT : cadrageH == 1 ? Paint.Align.CENTER
				: Paint.Align.RIGHT, paint);
	}
}
