/*
 * Supplies the view that Watermark adds to windows: an ImageView whose first image cannot be
 * replaced, faded, tinted, transformed or hidden through its public setters.
 */
package fr.pcsoft.wdjava.trial;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

// Image view that keeps its first drawable, stays visible and ignores any other change to its image
final class WatermarkView extends ImageView {

    @Override
    public final void setImageDrawable(Drawable drawable) {
        // Only the first non-null drawable sticks; later calls return without effect.
        if (getDrawable() != null) {
            return;
        }

        super.setImageDrawable(drawable);
    }

    /**
     * Every alpha, level, matrix, tint and state setter is a no-op, so the image always draws
     * unchanged.
     */
    @Override
    public final void setAlpha(float alpha) {
    }

    @Override
    public final void setImageAlpha(int alpha) {
    }

    /**
     * The bitmap, resource and URI setters do nothing, leaving setImageDrawable as the only way
     * in.
     */
    @Override
    public final void setImageBitmap(Bitmap bm) {
    }

    @Override
    public final void setImageLevel(int level) {
    }

    @Override
    public final void setImageMatrix(Matrix matrix) {
    }

    @Override
    public final void setImageResource(int resId) {
    }

    @Override
    public final void setImageState(int[] state, boolean merge) {
    }

    @Override
    public final void setImageTintList(ColorStateList tint) {
    }

    @Override
    public final void setImageTintMode(PorterDuff.Mode tintMode) {
    }

    @Override
    public final void setImageURI(Uri uri) {
    }

    @Override
    public void setVisibility(int visibility) {
        // Any requested visibility becomes VISIBLE, so step 3 of addWatermark keeps passing.
        super.setVisibility(View.VISIBLE);
    }

    WatermarkView(Context context) {
        super(context);
    }
}
