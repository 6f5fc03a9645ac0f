package fr.pcsoft.wdjava.ui.utils;

/**
 * Objets graphiques simples du framework.
 */
public class WDGraphicObjects {

	/**
	 * Rectangle (coordonnées en pixels, bords gauche/haut inclus).
	 */
	public static class Rect {
		private final int left, top, bottom;

		public Rect(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.bottom = bottom;
		}

		public final int getLeft() {
			return left;
		}

		public final int getTop() {
			return top;
		}

		public final int getBottom() {
			return bottom;
		}
	}
}
