package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Police de caractères (nom, taille en points, gras, italique) appliquée à un Paint.
 */
public class DefaultFont {

	private final String name;
	private final float size;
	private final int style;

	/** @param style Typeface.NORMAL, BOLD, ITALIC ou BOLD_ITALIC */
	public DefaultFont(String name, float size, int style) {
		this.name = name;
		this.size = size;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public float getSize() {
		return size;
	}

	/** Applique la police au Paint (la taille en points est convertie en pixels de l'écran). */
	public void applyTo(Paint paint) {
		paint.setTypeface(Typeface.create(name, style));
		paint.setTextSize(size * WDApplication.getInstance().getResources().getDisplayMetrics().scaledDensity * 160f / 72f);
	}
}
