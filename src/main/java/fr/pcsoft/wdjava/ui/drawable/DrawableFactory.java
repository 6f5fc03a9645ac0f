package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Fabrique un drawable à partir d'une image. */
public interface DrawableFactory {

	/**
	 * Lets the caller decide which Drawable wraps the bitmap.
	 */
	Drawable createDrawable(Bitmap bitmap);
}
