package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

/**
 * Cadre d'un champ : trait (épaisseur, couleur), fond et coins arrondis.
 */
public class Cadre extends Border {

	private final int epaisseur;
	private final int couleurFond;
	private final float rayonX;
	private final float rayonY;
	private boolean couleurFixe;

	/**
	 * @param couleur couleur ARGB du trait
	 * @param couleurFond couleur ARGB du fond (0 : pas de fond)
	 */
	public Cadre(int type, int epaisseur, int couleur, int couleurFond, double rayonX, double rayonY) {
		super(couleur, epaisseur > 0 || couleurFond != 0);
		this.epaisseur = epaisseur;
		this.couleurFond = couleurFond;
		this.rayonX = (float) rayonX;
		this.rayonY = (float) rayonY;
	}

	public boolean isColorFixed() {
		return couleurFixe;
	}

	/**
	 * Dessine le fond puis le trait du cadre dans le rectangle donné.
	 */
	public void draw(Canvas canvas, int x, int y, int largeur, int hauteur, Paint paint) {
		Paint p = paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(x, y, x + largeur, y + hauteur);
		if (couleurFond != 0) {
			p.setStyle(Paint.Style.FILL);
			p.setColor(couleurFond);
			canvas.drawRoundRect(rect, rayonX, rayonY, p);
		}
		if (epaisseur > 0) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(epaisseur);
			p.setColor(getColor());
			rect.inset(epaisseur / 2f, epaisseur / 2f);
			canvas.drawRoundRect(rect, rayonX, rayonY, p);
		}
	}

	/**
	 * @return le fond d'une vue qui dessine ce cadre.
	 */
	public GradientDrawable creerFond() {
		GradientDrawable fond = new GradientDrawable();
		fond.setCornerRadii(new float[] { rayonX, rayonY, rayonX, rayonY, rayonX, rayonY, rayonX, rayonY });
		fond.setColor(couleurFond);
		fond.setStroke(epaisseur, getColor());
		return fond;
	}
}
