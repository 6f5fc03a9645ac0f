package fr.pcsoft.wdjava.ui.anim;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Retournement 3D d'une vue : axes (1 X, 2 Y, 4 Z), 8 pour le sens inverse, et le drawable montré au verso. */
public class FlipEffect {

	final View view;
	final Drawable drawable;
	final int flags;

	public FlipEffect(View view, Drawable drawable, int flags) {
		this.view = view;
		this.drawable = drawable;
		this.flags = flags;
	}

	/** La vue tournée déborde de ses limites : son parent est redessiné à chaque étape. */
	void update() {
		if (view.getParent() instanceof View) {
			((View) view.getParent()).invalidate();
		}
	}
}
