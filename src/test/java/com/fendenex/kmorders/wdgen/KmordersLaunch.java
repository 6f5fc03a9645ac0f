/*
 * Robolectric test that builds the launcher activity and runs its full lifecycle. It then prints
 * the message of each shown dialog, the view tree of its window with the texts of TextViews, and
 * whether the activity is finishing. It asserts nothing and only reports.
 */
package com.fendenex.kmorders.wdgen;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start of the program (run.sh): launches GWDPKmorders$WDLanceur as Android would and prints what it showed.
 */
@RunWith(RobolectricTestRunner.class)
public class KmordersLaunch {

	@Test
	public void launch() {
		Activity lanceur = Robolectric.buildActivity(GWDPKmorders.WDLanceur.class).setup().get();
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// The cast requires each shown dialog to be an AlertDialog; any other dialog class
			// throws ClassCastException here.
			System.out.println("Dialog: " + Shadows.shadowOf((AlertDialog) d).getMessage());
		}
		print(lanceur.getWindow().getDecorView(), "");
		System.out.println(lanceur.isFinishing() ? "The program ended." : "The program is running.");
	}

	/**
	 * Depth-first walk: each nesting level adds two spaces to the indent, so every child prints
	 * below and to the right of its parent.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
