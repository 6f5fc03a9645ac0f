/*
 * Static helpers that read and write the device's screen brightness through Settings.System and
 * also apply it to the current window. setBrightness takes a percentage (0–100) or
 * AUTO_BRIGHTNESS, writes the system setting and brightness mode, then updates the current
 * window's layout params. getBrightness converts the stored 0–255 value back to a percentage.
 * setAutoBrightness combines isAutoBrightness and getBrightness to switch modes. The setting keys,
 * the permission name and a log message are held in static fields filled by the static
 * initializer.
 */
package fr.pcsoft.wdjava.brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class BrightnessManager {
	private static final int		MODE_MANUAL							= 0;
	/**
	 * Sentinel passed to setBrightness to select automatic mode; getBrightness also returns it
	 * when there is no context or no stored value.
	 */
	public static final int			AUTO_BRIGHTNESS						= -1;					// niveau de
																								// luminosité spécifique
																								// pour automatique

	private static final int	MODE_AUTO				= 1;
	private final static String brightnessModeKey;
	/**
	 * Index 0 is the brightness setting key, 1 the permission checked before writing, 2 the
	 * message logged when the mode setting is missing.
	 */
	private final static String[] settingKeys;
	
	/**
	 * Returns silently when the application has no context, and throws BrightnessException with
	 * code 101796 when the permission check fails.
	 */
	public final static void setBrightness(int _brightness) throws BrightnessException {
		Context contexte = WDApplication.getInstance().getContext();
		if( contexte == null ) {
			return;
		}

		try {
            WDApplication.getInstance().checkPermissions(new String[]{settingKeys[1]});
		} catch (PermissionException e) {
			throw new BrightnessException(101796, e.getMessage());
		}
		ContentResolver cr = contexte.getContentResolver();
		// May be null when no window is current; the window-level updates below are then skipped
		// and only the system setting changes.
		WDFenetre fenetre = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();

		if (_brightness == AUTO_BRIGHTNESS) {
			// The brightness mode setting is only written from FROYO on, so an automatic request
			// on older versions changes nothing.
			if (PlatformUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero()) {
				Settings.System.putInt(cr, brightnessModeKey, MODE_AUTO);

				if( fenetre != null ) {
					Window window = fenetre.getActivite().getWindow();
					WindowManager.LayoutParams layoutParams = window.getAttributes();
					// A negative screenBrightness makes the window follow the system brightness
					// again instead of its own override.
					layoutParams.screenBrightness = -1;
					window.setAttributes(layoutParams);
				}
			}
		}
		else {
	        // On calcule la valeur normalisée (0-255)
	        _brightness = (int) Math.round( Math.min( 255, Math.max( 0, (double) _brightness*2.55 ) ) );

			if( PlatformUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero() ) {
				// Switches to manual mode so that the stored level takes effect.
				Settings.System.putInt(cr, brightnessModeKey, MODE_MANUAL);
			}

			Settings.System.putInt(cr, settingKeys[0], _brightness);

			if( fenetre != null ) {
				Window window = fenetre.getActivite().getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// The window expects 0.0–1.0, so 102 becomes 0.4.
				layoutParams.screenBrightness = (float) _brightness / 255;
				window.setAttributes( layoutParams );

				// Attaches a BrightnessActivityListener built for this window.
				fenetre.ajouterEcouteurActivite( new BrightnessActivityListener( fenetre ) );
			}
		}
	}

	/**
	 * Does nothing when the requested mode already holds. Turning automatic off re-applies the
	 * current stored level, which writes manual mode.
	 */
	public final static void setAutoBrightness( boolean autobrightness ) throws BrightnessException {
		if( autobrightness != isAutoBrightness() ) {
			if (autobrightness) {
				setBrightness(AUTO_BRIGHTNESS);
			}
			else {
				setBrightness(getBrightness());
			}
		}
	}

	/**
	 * Returns false before FROYO, without a context, or when the mode setting is missing (that
	 * case is logged).
	 */
	public final static boolean isAutoBrightness() {
		boolean isAutoBrightness = false;
		if (PlatformUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero()) {
			Context contexte = WDApplication.getInstance().getContext();
			if( contexte == null ) {
				return false;
			}

			ContentResolver cr = contexte.getContentResolver();
			try {
				isAutoBrightness = 1 == Settings.System.getInt(cr, brightnessModeKey);
			}
			catch (Settings.SettingNotFoundException snfe) {
				DebugLog.log( settingKeys[2], snfe );
			}
		}
		return isAutoBrightness;
	}

	/**
	 * Returns a percentage: a stored 128 gives 50.196, rounded to 50, and 255 gives 100. The value
	 * stays AUTO_BRIGHTNESS when the setting is not found.
	 */
	public final static int getBrightness() {
		Context contexte = WDApplication.getInstance().getContext();
		if( contexte == null ) {
			return AUTO_BRIGHTNESS;
		}

		int retour = AUTO_BRIGHTNESS;
		try {
			int val = Settings.System.getInt(contexte.getContentResolver(), settingKeys[0]);
			// On calcule le pourcentage de luminosité réel
			retour = (int) Math.round((double) val / 255.0D * 100);
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return retour;
	}

	private static String decodeChars(char[] s) {
		for(int n = 0, f = s.length; f > n; ++n)
			s[n] ^=  (char)((n % 5 == 0)? 26: (n % 5 == 1)? 4: (n % 5 == 2)? 92: (n % 5 == 3)? 88: 92);
		return (new String(s)).intern();
	}

	private static char[] decodeString(String s){
		char[] b = s.toCharArray();
		if (b.length == 1){
			b[0] ^= 92;
		}
		return b;
	}

	/**
	 * Runs when the class loads, so the keys are set before any static method reads them.
	 */
	static
	{
		brightnessModeKey = "screen_brightness_mode";
		String[] l_s=new String[3];
		settingKeys=l_s;
		settingKeys[0] = "screen_brightness";
		settingKeys[1] = "android.permission.WRITE_SETTINGS";
		settingKeys[2] = "Mode de luminosit\u00e9 introuvable";
	}
}
