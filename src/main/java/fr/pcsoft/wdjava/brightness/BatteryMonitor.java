/*
 * Sets or clears the keep-screen-on flag of the current activity according to the chosen mode for
 * charging and for battery. The first call registers a receiver for power connected and
 * disconnected broadcasts. Every call applies the mode that matches the present power state.
 */
package fr.pcsoft.wdjava.brightness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Mise en veille de l'écran selon l'alimentation : veille active (écran qui s'éteint) sur secteur et sur batterie.
 */
public final class BatteryMonitor {

	/**
	 * Package-visible static state; in this file only setVeilleMode writes it.
	 */
	static boolean veilleActiveWhenCharging = true;
	static boolean veilleActiveOnBattery = true;
	private static NetworkReceiver receiver;

	/**
	 * Choisit la veille sur secteur et sur batterie, l'applique, puis la réapplique à chaque branchement ou débranchement.
	 */
	public static void setVeilleMode(boolean whenCharging, boolean onBattery) {
		veilleActiveWhenCharging = whenCharging;
		veilleActiveOnBattery = onBattery;
		Context context = WDApplication.getInstance().getContext();
		// Registered only once, so repeated calls update the flags and reapply without stacking
		// receivers.
		if (receiver == null) {
			receiver = new NetworkReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			WDApplication.getInstance().registerReceiver(receiver, filter, false);
		}
		// Example: setVeilleMode(true, false) while unplugged applies false, so
		// FLAG_KEEP_SCREEN_ON is set.
		applyVeilleMode(isCharging(context) ? whenCharging : onBattery);
	}

	static void applyVeilleMode(boolean veilleActive) {
		Activity activity = ActivityHelper.getCurrentActivity();
		// With no current activity nothing changes, and the mode is not kept for a later window.
		if (activity != null) {
			if (veilleActive) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	static boolean isCharging(Context context) {
		// A null receiver returns the last sticky battery broadcast without registering anything.
		// EXTRA_PLUGGED is 0 on battery and nonzero for any plugged source.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}
}
