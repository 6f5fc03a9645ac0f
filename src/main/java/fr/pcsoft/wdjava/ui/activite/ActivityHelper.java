/*
 * Holds one static activity reference that callers set and read; it stays null until set.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

/**
 * Activité au premier plan.
 */
public class ActivityHelper {

	private static Activity currentActivity;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
