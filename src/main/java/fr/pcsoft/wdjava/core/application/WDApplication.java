package fr.pcsoft.wdjava.core.application;

import android.app.Application;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.content.SharedPreferences;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application Android d'un projet WLangage : contexte, dossiers, langue, projet en cours,
 * date du premier lancement et nombre de lancements (conservés d'une exécution à l'autre).
 */
public class WDApplication extends Application {

	private static WDApplication instance;
	// Écouteurs inscrits une fois par processus (blocs static des modules)
	private static final List<ApplicationListener> listeners = new CopyOnWriteArrayList<>();

	private WDProjet projet;
	private int langue;
	private long startTime;
	private int counter;

	public static WDApplication getInstance() {
		return instance;
	}

	/** @return l'User-Agent des requêtes HTTP de l'application. */
	public String getUserAgent() {
		return System.getProperty("http.agent", getPackageName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences preferences = getSharedPreferences("wdapplication", MODE_PRIVATE);
		startTime = preferences.getLong("premier_lancement", System.currentTimeMillis());
		counter = preferences.getInt("lancements", 0) + 1;
		preferences.edit().putLong("premier_lancement", startTime).putInt("lancements", counter).apply();
	}

	public Context getContext() {
		return this;
	}

	/**
	 * @return le nom de l'application (son libellé)
	 */
	public String getApplicationName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	public File getAppDir() {
		return getFilesDir();
	}

	public File getExternalDir() {
		return getExternalFilesDir(null);
	}

	/**
	 * @return les préférences privées de l'application portant ce nom.
	 */
	public SharedPreferences getSharedPreferences(String nom) {
		return getSharedPreferences(nom, MODE_PRIVATE);
	}

	public int getLanguage() {
		return langue;
	}

	public void setLanguage(int langue) {
		this.langue = langue;
	}

	/**
	 * Vrai si le système affiche en mode nuit.
	 */
	public boolean isNightModeEnabled() {
		return (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
	}

	/**
	 * @return le titre du sélecteur de média ; aucun projet n'en choisit : null, le titre par défaut.
	 */
	public String getPickerTitle() {
		return null;
	}

	public WDProjet getProject() {
		return projet;
	}

	void setProject(WDProjet projet) {
		this.projet = projet;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getCounter() {
		return counter;
	}

	public void addListener(ApplicationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Fin du programme : chaque écouteur libère ce qu'il tient ouvert.
	 */
	public void exit() {
		for (ApplicationListener listener : listeners) {
			listener.onExit();
		}
	}

	/**
	 * Vérifie que l'application a reçu chacune des permissions.
	 * @throws PermissionException pour la première permission refusée
	 */
	public void checkPermissions(String[] permissions) throws PermissionException {
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				throw new PermissionException(permission);
			}
		}
	}

	/**
	 * Demande à l'utilisateur les permissions pas encore accordées (depuis l'activité en cours).
	 * @throws PermissionException si l'une d'elles n'est pas accordée
	 */
	public void requestPermissions(String[] permissions) throws PermissionException {
		try {
			checkPermissions(permissions);
		} catch (PermissionException e) {
			Activity activite = ActivityHelper.getCurrentActivity();
			if (activite != null) {
				activite.requestPermissions(permissions, 0);
			}
			throw e;
		}
	}

	/**
	 * Inscrit un récepteur ; local : seuls l'application et ses PendingIntent peuvent le déclencher.
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, boolean local) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, local ? RECEIVER_NOT_EXPORTED : RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
}
