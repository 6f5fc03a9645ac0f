/*
 * Uses the platform methods available from Eclair directly, where PlatformCompat uses reflection
 * or fixed results; FroyoCompat extends it.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Notification;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * API de l'OS Android 2.X (Eclair).
 */
public class EclairCompat extends PlatformCompat {

	@Override
	public int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	@Override
	public void startForeground(Service service, int id, Notification notification) {
		service.startForeground(id, notification);
	}

	@Override
	public void stopForeground(Service service, int id) {
		// Any non-negative id also removes the foreground notification, and a negative id leaves
		// it shown.
		service.stopForeground(id >= 0);
	}

	@Override
	public Drawable createDrawable(Drawable.ConstantState drawable, Resources r) {
		return drawable.newDrawable(r);
	}

}
