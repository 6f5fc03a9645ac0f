package fr.pcsoft.wdjava.ui.utils;

/**
 * Rectangle entier (gauche, haut, droite, bas) des zones de dessin et des bulles.
 */
public class TextBox implements Cloneable {

	private int left, top, right, bottom;

	public TextBox() {
	}

	public TextBox(int left, int top, int right, int bottom) {
		setBounds(left, top, right, bottom);
	}

	@Override
	public TextBox clone() {
		return new TextBox(left, top, right, bottom);
	}

	public int getLeft() { return left; }
	public int getTop() { return top; }
	public int getRight() { return right; }
	public int getBottom() { return bottom; }
	public int getX() { return left; }
	public int getY() { return top; }
	public int getWidth() { return right - left; }
	public int getHeight() { return bottom - top; }
	public int getCenterX() { return (left + right) / 2; }
	public int getCenterY() { return (top + bottom) / 2; }

	public void setLeft(int left) { this.left = left; }
	public void setTop(int top) { this.top = top; }
	public void setRight(int right) { this.right = right; }
	public void setBottom(int bottom) { this.bottom = bottom; }

	public void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void set(TextBox b) {
		setBounds(b.left, b.top, b.right, b.bottom);
	}

	/** Change la taille en gardant le coin haut gauche. */
	public void setSize(int width, int height) {
		right = left + width;
		bottom = top + height;
	}

	/**
	 * Place le coin haut gauche.
	 * @param keepSize true : le rectangle est déplacé ; false : seul le coin bouge (le coin bas droit reste)
	 */
	public void setTopLeft(int x, int y, boolean keepSize) {
		if (keepSize) {
			right += x - left;
			bottom += y - top;
		}
		left = x;
		top = y;
	}

	public static boolean intersects(TextBox a, TextBox b) {
		return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
	}
}
