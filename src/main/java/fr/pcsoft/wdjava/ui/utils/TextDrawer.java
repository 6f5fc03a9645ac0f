package fr.pcsoft.wdjava.ui.utils;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Dessin de texte positionné par son coin haut (et non sa ligne de base) ou aligné dans un rectangle ;
 * reconnaissance du format d'une image d'après ses premiers octets.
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

	/**
	 * Lit l'entête du flux (le flux avance : l'appelant le remet à sa marque).
	 * @param type 1 : format d'image
	 * @return "PNG", "JPG", "GIF", "BMP" ou "WEBP" ; "" si inconnu
	 */
	public static String detectFormat(InputStream flux, int type) throws IOException {
		byte[] e = new byte[12];
		int n = 0, lu;
		while (n < e.length && (lu = flux.read(e, n, e.length - n)) > 0) {
			n += lu;
		}
		if (n >= 8 && (e[0] & 0xFF) == 0x89 && e[1] == 'P' && e[2] == 'N' && e[3] == 'G') {
			return "PNG";
		}
		if (n >= 3 && (e[0] & 0xFF) == 0xFF && (e[1] & 0xFF) == 0xD8 && (e[2] & 0xFF) == 0xFF) {
			return "JPG";
		}
		if (n >= 6 && e[0] == 'G' && e[1] == 'I' && e[2] == 'F' && e[3] == '8') {
			return "GIF";
		}
		if (n >= 2 && e[0] == 'B' && e[1] == 'M') {
			return "BMP";
		}
		if (n >= 12 && e[0] == 'R' && e[1] == 'I' && e[2] == 'F' && e[3] == 'F' && e[8] == 'W' && e[9] == 'E' && e[10] == 'B' && e[11] == 'P') {
			return "WEBP";
		}
		return "";
	}
}
