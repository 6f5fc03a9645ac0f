/*
 * Calls the Jelly Bean platform methods directly for the seek-bar thumb and for layout-transition
 * types, where PlatformCompat reads a private field by reflection and leaves the transition
 * methods empty.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * API de l'OS Android 4.1 (JellyBean)
 *
 */
public class JellyBeanCompat extends IceCreamSandwichCompat {
	
	@Override
	public void enableTransitionType(LayoutTransition layoutTransition, int transitionType) {
		layoutTransition.enableTransitionType(transitionType);
	}
	
	@Override
	public Drawable getThumb(SeekBar view) {
		return view.getThumb();
	}

	@Override
	public void disableTransitionType(LayoutTransition layoutTransition, int transitionType) {
		layoutTransition.disableTransitionType(transitionType);
	}
}
