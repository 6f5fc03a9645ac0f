/*
 * Provides Ice Cream Sandwich versions of the scroll checks and the screen-size lookup on top of
 * HoneycombCompat. getScreenSize reads the current activity's default display. For the real size,
 * it calls the raw width and height getters through reflection, and it falls back to the parent
 * implementation if that fails. The class also holds private static helpers that XOR-transform
 * character arrays.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.lang.reflect.Method;

/**
 * API de l'OS Android 4.0 (ICS).
 */
public class IceCreamSandwichCompat extends HoneycombCompat {
	
	/**
	 * Chaînes constantes encodées.
	 */
	private static final String[] encodedStrings = {
		"getRawWidth",
		"getRawHeight",
		"Taille réelle de l'écran indisponible"
	};

	
	@Override
	public final boolean canScrollHorizontally(View view, int direction) {
		return view.canScrollHorizontally(direction);
	}
	
	@Override
	public Point getScreenSize(boolean real) {
		// With no current activity, the point stays at (0, 0).
		Point p = new Point();
		Activity act = ActivityHelper.getCurrentActivity();
		if (act != null) {
			final Display d = act.getWindowManager().getDefaultDisplay();
			if (real) {
				// The raw getters are looked up by name at runtime, so a missing method ends up in
				// the catch below.
				try {
					@SuppressWarnings("JavaReflectionMemberAccess")
                    final Method xGetter = Display.class.getMethod(encodedStrings[0]);
					p.x = (Integer) xGetter.invoke(d);
					@SuppressWarnings("JavaReflectionMemberAccess")
					final Method yGetter = Display.class.getMethod(encodedStrings[1]);
					p.y = (Integer) yGetter.invoke(d);
				} catch (Exception e) {
					DebugLog.logException(encodedStrings[2], e);
					p = super.getScreenSize(real);
				}
			} else {
				d.getSize(p);
			}
		}
		return p;
	}

	@Override
	public final boolean canScrollVertically(View view, int direction) {
		return view.canScrollVertically(direction);
	}
	
	/**
	 * Décode une chaîne constante encodée.
	 * 
	 * @param encodedStringChars
	 *            les codes ASCII de la chaîne.
	 * @return la chaîne décodée.
	 */
	private static String decode(char[] encodedStringChars) {
		// Each char of the given array is XORed in place with a key chosen by its index modulo 5,
		// so the caller's array is changed, and the resulting string is interned.
		for (int i = 0, encodedStringCharsLength = encodedStringChars.length; i < encodedStringCharsLength; i++) {
			final char currentChar = encodedStringChars[i];
			final int charGenerator;
			switch (i % 5) {
			case 0:
				charGenerator = 63;
				break;
			case 1:
				charGenerator = 21;
				break;
			case 2:
				charGenerator = 23;
				break;
			case 3:
				charGenerator = 26;
				break;
			case 4:
			default:
				charGenerator = 18;
				break;
			}
			encodedStringChars[i] = (char) (currentChar ^ charGenerator);
		}
		return new String(encodedStringChars).intern();
	}
	
	/**
	 * Convertit un objet String en tableau de caractères ASCII.
	 * 
	 * @param str
	 *            la chaîne de caractères.
	 * @return le tableau de caractères ASCII.
	 */
	private static char[] stringToChars(String str) {
		final char[] encodedStringChars = str.toCharArray();
		// Only a single-character string is transformed here; a longer one comes back as its plain
		// char array.
		if (encodedStringChars.length == 1) {
			encodedStringChars[0] = (char) (encodedStringChars[0] ^ 0x12);
		}
		return encodedStringChars;
	}

}
