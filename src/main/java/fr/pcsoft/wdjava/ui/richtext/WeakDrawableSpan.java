/*
 * Draws a span's image, caching the drawable through a weak reference so it does not keep the
 * image alive. When the reference has been cleared, the drawable is fetched again from the span.
 */
package fr.pcsoft.wdjava.ui.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * Zone image chargée d'indiquer la position d'une image dans une chaine
 */
public final class WeakDrawableSpan extends ImageSpan {

	/**
	 * Null until the first draw; it may be cleared later by the garbage collector.
	 */
	private WeakReference<Drawable>	cachedDrawable;

	@Override
	public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
		final Drawable imageDrawable = getCachedDrawable();
		canvas.save();
		final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Moves the image down by the gap between the line's top and its ascent. For example, top
		// -12 and ascent -10 give an offset of 2.
		canvas.translate(x, top + Math.abs(fm.top - fm.ascent));
		imageDrawable.draw(canvas);
		canvas.restore();
	}

	private final Drawable getCachedDrawable() {
		final WeakReference<Drawable> wr = cachedDrawable;
		Drawable d = null;
		if( wr != null ) {
			d = wr.get();
		}
		// This covers both the first call and a cleared reference; a new weak reference then
		// replaces the old one.
		if( d == null ) {
			d = getDrawable();
			cachedDrawable = new WeakReference<Drawable>(d);
		}
		return d;
	}

	public WeakDrawableSpan(final Drawable d) {
		super(d);
	}

}
