package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.exception.VersionNotSupportedException;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Base de l'API de compatibilité.<br>
 * Ne JAMAIS instancier cette classe directement car la méthode factory {@link #getInstance()} va créer la classe de l'API de la plateforme.<br>
 */
@SuppressWarnings("unchecked")
public class PlatformCompat {

	/**
	 * Chaînes constantes encodées.
	 */
	private static final String[] encodedStrings = {
		"WebSettings.setPluginsEnabled indisponible",
		"setPluginsEnabled",
		"Service.setForeground indisponible",
		"notification",
		"setForeground",
		"mock_location",
		"AbsSeekBar.mThumb indisponible",
		"mThumb"
	};

	// Instance de l'API de compatibilité.
	private static PlatformCompat instance = null;

	/**
	 * Constructeur protégé.
	 */
	protected PlatformCompat() {
	}

	/**
	 * API de permettant l'arrêt du mode dans le cadre d'un service de premier plan.
	 *
	 * @param service
	 *            Le service.
	 * @param serviceNotificationId
	 *            L'identifiant en cours de notification.
	 */
	public void stopForeground(Service service, int serviceNotificationId) {
		try {
			Service.class.getMethod(encodedStrings[4], boolean.class).invoke(service, false);
		} catch (Exception e) {
			DebugLog.logException(encodedStrings[2], e);
			return;
		}

		// On signale de force à l'OS que la notification est terminée
		NotificationManager mNM = (NotificationManager) WDApplication.getInstance().getSystemService(encodedStrings[3]);
		if (mNM != null) {
			try {
				mNM.cancel(serviceNotificationId);
			} finally {
			}
		}
	}

	/**
	 * Renvoie la méthode de compatibilité correspondant à la version de la plateforme.
	 *
	 * @return La méthode de compatibilité correspondante.
	 */
	public final static PlatformCompat getInstance() {
		if (instance == null) {
			// Initialise l'instance de compatibilité à partir de la version de la plateforme
			final int androidVersion = PlatformUtils.getSdkVersion();
			if (androidVersion >= AndroidVersion.NOUGAT.getNumero()) {
				instance = new NougatCompat();
			} else if (androidVersion >= AndroidVersion.LOLLIPOP.getNumero()) {
				instance = new LollipopCompat();
			} else if (androidVersion >= AndroidVersion.JELLY_BEAN_MR1.getNumero()) {
				instance = new JellyBeanMr1Compat();
			} else if (androidVersion >= AndroidVersion.JELLY_BEAN.getNumero()) {
				instance = new JellyBeanCompat();
			} else if (androidVersion >= AndroidVersion.ICE_CREAM_SANDWICH.getNumero()) {
				instance = new IceCreamSandwichCompat();
			} else if (androidVersion >= AndroidVersion.HONEYCOMB.getNumero()) {
				instance = new HoneycombCompat();
			} else if (androidVersion >= AndroidVersion.GINGERBREAD.getNumero()) {
				instance = new GingerbreadCompat();
			} else if (androidVersion >= AndroidVersion.FROYO.getNumero()) {
				instance = new FroyoCompat();
			} else if (androidVersion >= AndroidVersion.ECLAIR.getNumero()) {
				instance = new EclairCompat();
			} else {
				instance = new PlatformCompat();
			}
		}
		return instance;
	}

	/**
	 * Equivalent à setProfile.
	 * 
	 * @param mr
	 *            Le média.
	 * @param back
	 *            Sélectionne le profil à appliquer.
	 */
	public void configureRecorder(MediaRecorder mr, boolean back) {
		mr.setOutputFormat(0);
		mr.setAudioEncoder(0);
		mr.setVideoEncoder(0);
	}

	/**
	 * Equivalent à drawable.newDrawable(resource).
	 * 
	 * @param drawable
	 *            Le drawable.
	 * @param r
	 *            La resource.
	 * @return Le drawable résultat.
	 */
	public Drawable createDrawable(Drawable.ConstantState drawable, Resources r) {
		return drawable.newDrawable();
	}

	/**
	 * Place un service en holding et afficher une notification.
	 *
	 * @param service
	 *            : le service à placer en foreground
	 * @param id
	 *            : l'identifiant de la notification à afficher
	 * @param notification
	 *            : la notification à afficher
	 */
	public void startForeground(Service service, int id, Notification notification) {
		try {
			Service.class.getMethod(encodedStrings[4], boolean.class).invoke(service, true);
		} catch (Exception e) {
			DebugLog.logException(encodedStrings[2], e);
			return;
		}

		NotificationManager mNM = (NotificationManager) WDApplication.getInstance().getSystemService(encodedStrings[3]);
		if (mNM != null) {
			try {
				notification.flags |= Notification.FLAG_NO_CLEAR;
				mNM.notify(id, notification);
			} finally {
			}
		}
	}

	/**
	 * Equivalent à getThumb.
	 * 
	 * @param view
	 *            La vue seek
	 * @return Le drawable
	 */
	public Drawable getThumb(SeekBar view) {
		Drawable dr = null;
		try {
			final Field prop = AbsSeekBar.class.getDeclaredField(encodedStrings[7]);
			prop.setAccessible(true);
			dr = (Drawable) prop.get(view);
		} catch (Exception e) {
			DebugLog.logException(encodedStrings[6], e);
		}
		return dr;
	}

	/**
	 * Permet d'exécuter une tache asynchrone.
	 *
	 * @param async
	 *            l'objet contenant la tache.
	 * @param params
	 *            les paramètres de la tache.
	 */
	public <T> void executeTask(@SuppressWarnings("rawtypes") AsyncTask async, T... params) {
		async.execute(params);
	}

	/**
	 * Renvoie la taille de l'écran.
	 *
	 * @param real
	 *            Si <code>true</code>, renvoie la taille réelle.
	 * @return Un objet de type Point.
	 */
	public Point getScreenSize(boolean real) {
		Point p = new Point();
		Activity act = ActivityHelper.getCurrentActivity();
		if (act != null) {
			final DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			p.x = dm.widthPixels;
			p.y = dm.heightPixels;
		}
		return p;
	}

	/**
	 * Permet de spécifier le layer d'une vue.
	 * 
	 * @param view
	 * @param layerType
	 * @param paint
	 * @throws VersionNotSupportedException
	 */
	public void setLayerPaint(View view, int layerType, Paint paint) throws VersionNotSupportedException {
		throw new VersionNotSupportedException(AndroidVersion.HONEYCOMB);
	}

	/**
	 * Permet récupérer l'alpha d'une vue.
	 * 
	 * @param view
	 * @return L'alpha
	 */
	public int getViewAlpha(View view) throws VersionNotSupportedException {
		throw new VersionNotSupportedException(AndroidVersion.HONEYCOMB);
	}

	/**
	 * Permet de paramétrer les plugins dans un webview.
	 * 
	 * @param webSettings
	 *            Les webSettings courants
	 * @param state
	 *            L'état cible des plugins
	 */
	public void setPluginState(WebSettings webSettings, boolean state) {
		try {
			WebSettings.class.getMethod(encodedStrings[1], boolean.class).invoke(webSettings, state);
		} catch (Exception e) {
			DebugLog.logException(encodedStrings[0], e);
		}

	}

	/**
	 * Permet de vérifier si le mode Settings.Secure est activé.
	 *
	 * @return <code>true</code> si le mode est activé.
	 */
	public boolean hasSecureSetting() {
		String value = Settings.Secure.getString(WDApplication.getInstance().getContentResolver(), encodedStrings[5]);
		return !TextUtils.isEmpty(value) && !value.equals("0");
	}

	/**
	 * Paramètre une option de décodage des bitmaps.
	 * 
	 * @param options
	 *            Les options de parsing.
	 * @param b
	 *            Oui / non
	 * @throws VersionNotSupportedException
	 */
	public void setBitmapOption(BitmapFactory.Options options, boolean b) throws VersionNotSupportedException {
		throw new VersionNotSupportedException(AndroidVersion.HONEYCOMB);
	}

	/**
	 * Equivalent à "ApplicationInfo.nativeLibraryDir"
	 * 
	 * @return Le chemin du répertoire des lib natives de l'application
	 */
	public String getNativeLibraryDir() throws VersionNotSupportedException {
		throw new VersionNotSupportedException(AndroidVersion.GINGERBREAD);
	}

	/**
	 * Renvoie le nombre de pointeurs de l'évènement.
	 */
	public int getPointerCount(MotionEvent event) {
		return 1;
	}

	/**
	 * Applique des flags à la fenêtre.
	 * 
	 * @param window
	 *            La fenêtre cible
	 * @param flags
	 *            Les flags à appliquer
	 */
	public void setWindowFlags(Window window, int flags) {
	}

	/**
	 * Equivalent à "View.canScrollHorizontally".
	 * 
	 * @param view
	 *            Le contrôle cible
	 * @param direction
	 *            La direction cible
	 */
	public boolean canScrollHorizontally(View view, int direction) {
		return false;
	}

	/**
	 * Equivalent à "View.canScrollVertically".
	 * 
	 * @param view
	 *            Le contrôle cible
	 * @param direction
	 *            La direction cible
	 */
	public boolean canScrollVertically(View view, int direction) {
		return false;
	}

	public void onActivityAttached(Activity activity) {

	}

	public void onViewAttached(View view) {
	}

	public void onViewDetached(View view) {
	}

	public void onViewGroupAttached(ViewGroup viewGroup) {
	}

	public void onViewGroupDetached(ViewGroup viewGroup) {
	}

	/**
	 * Indique si une activity est en plein écran.
	 *
	 * @param activity
	 *            l'activité à tester.
	 * @return <code>true</code> si la fenêtre est en plein écran sinon <code>false</code>.
	 */
	public boolean isActivityFullscreen(Activity activity) {
		return false;
	}

	/**
	 * Place une activity en mode plein écran ou la sort de ce mode.
	 *
	 * @param activity
	 *            l'activité à mettre en plein écran ou à sortir de ce mode.
	 * @param fullscreen
	 */
	public void setActivityFullscreen(Activity activity, boolean fullscreen) {

	}

	/**
	 * Indique si une transition doit être effectuée sur les enfants lorsqu'ils sont ajoutés ou supprimés.
	 * 
   * @param layoutTransition
   *            la transition.
	 * @param transitionType
	 *            le type de transition.
	 */
	public void enableTransitionType(LayoutTransition layoutTransition, int transitionType) {
	}
	
	/**
	 * Indique si une transition ne doit pas être effectuée sur les enfants lorsqu'ils sont ajoutés ou supprimés.
	 * 
   * @param layoutTransition
   *            la transition.
	 * @param transitionType
	 *            le type de transition.
	 */
	public void disableTransitionType(LayoutTransition layoutTransition, int transitionType) {
	}

	/**
	 * Renvoi le répertoire de cache.
	 * 
	 * @param context
	 *            le contexte.
	 * 
	 * @return le chemin pour le répertoire.
	 */
	public File getCacheDir(Context context) {
		return null;
	}

	/**
	 * Décode une chaîne constante encodée.
	 * 
	 * @param encodedStringChars
	 *            les codes ASCII de la chaîne.
	 * @return la chaîne décodée.
	 */
	private static String decode(char[] encodedStringChars) {
		for (int i = 0, encodedStringCharsLength = encodedStringChars.length; i < encodedStringCharsLength; i++) {
			final char currentChar = encodedStringChars[i];
			final int charGenerator;
			switch (i % 5) {
			case 0:
				charGenerator = 21;
				break;
			case 1:
				charGenerator = 68;
				break;
			case 2:
				charGenerator = 4;
				break;
			case 3:
				charGenerator = 14;
				break;
			case 4:
			default:
				charGenerator = 50;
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
		if (encodedStringChars.length == 1) {
			encodedStringChars[0] = (char) (encodedStringChars[0] ^ 0x32);
		}
		return encodedStringChars;
	}

}
