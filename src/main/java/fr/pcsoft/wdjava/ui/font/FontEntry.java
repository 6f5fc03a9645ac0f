package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.application.WDApplication;

/**
 * Police embarquée dans les ressources de l'application.
 */
public class FontEntry {

	private final String famille;
	private final String chemin;
	private final int style;
	private Typeface typeface;

	public FontEntry(String famille, String chemin, int style) {
		this.famille = famille;
		this.chemin = chemin;
		this.style = style;
	}

	/**
	 * @return vrai pour une police de remplacement, déclarée sans fichier.
	 */
	public boolean isFallback() {
		return chemin == null || chemin.isEmpty();
	}

	public Typeface getTypeface() {
		if (typeface == null) {
			typeface = isFallback() ? Typeface.create(famille, style)
					: Typeface.createFromAsset(WDApplication.getInstance().getAssets(), chemin);
		}
		return typeface;
	}
}
