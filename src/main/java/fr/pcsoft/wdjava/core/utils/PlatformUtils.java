package fr.pcsoft.wdjava.core.utils;

import android.os.Build;
import android.os.Environment;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.Platform;

import java.io.File;

/**
 * Plateforme et version du système.
 */
public class PlatformUtils {

	public static Platform getPlatform() {
		return Platform.ANDROID;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isVersionAtLeast(int version) {
		return getSdkVersion() >= version;
	}

	public static File getSdCardDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * @return 1 si le stockage externe est monté en lecture et écriture, 0 sinon.
	 */
	public static int getStorageState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	public static boolean isAndroidVersionAtLeast(AndroidVersion version) {
		return getSdkVersion() >= version.getNumero();
	}

	public static boolean isAndroidVersion(AndroidVersion version) {
		return getSdkVersion() == version.getNumero();
	}

	/**
	 * @return vrai si l'appareil est de ce modèle (Build.MODEL)
	 */
	public static boolean isDeviceModel(DeviceModel modele) {
		return modele.getModele().equalsIgnoreCase(Build.MODEL);
	}

	public static void trace(String message) {
		android.util.Log.i("WD", String.valueOf(message));
	}
}
