package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Trois pages côte à côte (gauche, centre, droite) : un glissement horizontal de plus d'un tiers de la largeur
 * passe à la page suivante ou précédente. Les vues restent en place ; la sous-classe y fait tourner les contenus.
 */
public abstract class CircularPager<T extends View> extends ViewGroup {

	private View[] vues;
	private float xDepart;
	private boolean glissement = false;

	public CircularPager(Context context) {
		super(context);
	}

	public abstract T createView(Context context);

	/** La page de droite devient celle du centre. */
	public abstract void onNextPage();

	/** La page de gauche devient celle du centre. */
	public abstract void onPreviousPage();

	public abstract void onPageChanged();

	private View[] getVues() {
		if (vues == null) {
			vues = new View[3];
			for (int i = 0; i < 3; i++) {
				vues[i] = createView(getContext());
				addView(vues[i]);
			}
		}
		return vues;
	}

	@SuppressWarnings("unchecked")
	public T getLeftView() {
		return (T) getVues()[0];
	}

	@SuppressWarnings("unchecked")
	public T getCenterView() {
		return (T) getVues()[1];
	}

	@SuppressWarnings("unchecked")
	public T getRightView() {
		return (T) getVues()[2];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (View vue : getVues()) {
			vue.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int largeur = r - l;
		for (int i = 0; i < 3; i++) {
			getVues()[i].layout((i - 1) * largeur, 0, i * largeur, b - t);
		}
	}

	/**
	 * Suit un glissement horizontal (les coordonnées brutes de l'événement, qui peut venir d'une page).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getRawX() - xDepart;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDepart = event.getRawX();
			glissement = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(dx) >= DrawDefaults.touchSlop) {
				glissement = true;
			}
			if (glissement) {
				scrollTo((int) -dx, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			if (glissement && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
				if (dx < 0) {
					onNextPage();
				} else {
					onPreviousPage();
				}
				for (View vue : getVues()) {
					vue.invalidate();
				}
				onPageChanged();
			}
			glissement = false;
			break;
		}
		return true;
	}
}
