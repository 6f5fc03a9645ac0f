/*
 * Chooses an AppCompat style for an activity from the app's night mode setting and its window's
 * flags, applies it, and records its id on the window. The choice depends on night mode (unless
 * the window opts out), a dark template, and whether the window is maximised with or without an
 * extended action bar. Windows that are not maximised get a Dialog style.
 */
package fr.pcsoft.wdjava.ui.theme;

import android.app.Activity;

import fr.pcsoft.wdjava.R;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowOptions;

/** Applies to an activity the theme matching the settings of its window. */
public class ThemeHelper
{
	private static final String PREFIX = decode(prepare(""));

	public static final String TEXT_B = decode(prepare(""));

	public static final String TEXT_C = decode(prepare(""));

	public final static String TEXT_A = decode(prepare(""));

	public static final void applyTheme(Activity p_pActivity, WDFenetre p_pWinInt)
	{
		p_pWinInt.getNomGabarit().toLowerCase();

		if (PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.LOLLIPOP))
		{
			p_pWinInt.getProjet().isActiveThemeMaterialDesign();
		}

		// Example: night mode on and not ignored, window maximised without an extended action bar,
		// gives the DayNight NoActionBar CustomTitleColor style.
		int iIdStyle = 0;
		if (	WDApplication.getInstance().isNightModeEnabled()
				&&
				!p_pWinInt.isIgnoreModeNuit())
		{
			if (p_pWinInt.isMaximisee())
			{
				if (!p_pWinInt.isAvecActionBarExt())
					iIdStyle = R.style.Theme_AppCompat_DayNight_NoActionBar_CustomTitleColor;
				else
					iIdStyle = R.style.Theme_AppCompat_DayNight_CustomActionBarHeight;				
			}
			else
				iIdStyle = androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog;
		}
		else
		{
			if (!p_pWinInt.isGabaritSombre())
			{
				if (p_pWinInt.isMaximisee())
				{
					if (!p_pWinInt.isAvecActionBarExt())
						iIdStyle = R.style.Theme_AppCompat_Light_NoActionBar_CustomTitleColor;
					else
						iIdStyle = R.style.Theme_AppCompat_Light_CustomActionBarHeight;
				}
				else
					iIdStyle = androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog;
			}
			else if (p_pWinInt.isMaximisee())
			{
				if (!p_pWinInt.isAvecActionBarExt())
					iIdStyle			= androidx.appcompat.R.style.Theme_AppCompat_NoActionBar;

				// Still 0 only when the window has the extended action bar, so this dark maximised
				// case falls back to the custom action bar height style.
				if (iIdStyle == 0)
					iIdStyle = R.style.Theme_AppCompat_CustomActionBarHeight;
			}
			else
				iIdStyle = androidx.appcompat.R.style.Theme_AppCompat_Dialog;				
		}

		if (iIdStyle > 0)
		{
			p_pActivity.setTheme(iIdStyle);
			p_pWinInt.setIdThemeActivity(iIdStyle);
		}
	}

	public final static boolean hasPrefix(String val, WindowOptions opts)
	{
		if (val.startsWith(ThemeHelper.PREFIX))
			return true;
		return false;
	}

	public static final boolean isAllowed(int p_iStyle)
	{
		return 
				true;
	}

	/**
	 * XORs each char in place with a key that cycles over five values by index modulo 5, then
	 * interns the result so equal strings share one object.
	 */
	private static String decode(char[] enc)
	{
		final int length= enc.length;
		for (int n= 0; length>n; n++)
		{
			final char s0 = enc[n];
			enc[n] = (char) (s0 ^ (n % 5==0 ? 95 : n % 5==1 ? 97 : n % 5==2 ? 114 : n % 5==3 ? 18:80));
		}

		return (new String(enc)).intern();
	}

	private static char[] prepare(String p_sText)
	{
		char[] toEnc= p_sText.toCharArray();
		// A one-char text gets that char XORed with 80 before decode; other lengths pass through
		// unchanged.
		if (toEnc.length==1)
			toEnc[0] ^= 80;
		return toEnc;
	}
}
