/*
 * Forwards drawing, bounds, size, tint, alpha, colour filter, dither and bitmap filtering to one
 * inner Drawable, which can be swapped at any time. With no inner drawable, drawing and the
 * setters do nothing, intrinsic width and height are -1 and opacity is transparent.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {

	/**
	 * Null until set; each forwarding method checks it before delegating.
	 */
	private Drawable wrapped = null;
	
	private boolean mutated = false;

	public DrawableWrapper(Drawable drawable) {
		wrapped=drawable;
	}

	
	@Override
	public Drawable mutate() {
        // The inner drawable is mutated at most once, and only when the base mutate returns this
        // instance.
        if (wrapped!=null && !mutated && super.mutate() == this) {
        	wrapped.mutate();
            mutated = true;
        }
        return this;
	}


	@Override
	public int getIntrinsicHeight() {
		return (wrapped!=null)?wrapped.getIntrinsicHeight():-1;
	}

	@Override
	public int getIntrinsicWidth() {
		return (wrapped!=null)?wrapped.getIntrinsicWidth():-1;
	}

	@Override
	public void setTint(int color) {
		if (wrapped!=null)wrapped.setTint(color);
	}

	@Override
	public void setDither(boolean dither) {
		if(wrapped!=null)wrapped.setDither(dither);
	}

	@Override
	public void draw(Canvas canvas) {
		if(wrapped!=null)wrapped.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Gives the inner drawable the same bounds, so it draws inside the area assigned to the
		// wrapper.
		if(wrapped!=null)wrapped.setBounds(bounds);
	}

	@Override
	public void setAlpha(int alpha) {
		if(wrapped!=null)wrapped.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if(wrapped!=null)wrapped.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return (wrapped!=null)?wrapped.getOpacity():PixelFormat.TRANSPARENT;
	}
	public Drawable getWrapped(){return wrapped;}

	public void setWrapped(Drawable drawable) {
		// Refuses this instance, since wrapping itself would make draw and every forwarded call
		// recurse into itself.
		if (drawable!=this)
			wrapped=drawable;
	}
	@Override
	public void setFilterBitmap(boolean filter) {
		if(wrapped!=null)wrapped.setFilterBitmap(filter);
	}
}
