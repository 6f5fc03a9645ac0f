/*
 * Adds Froyo-level behaviour on top of EclairCompat: it sets web plugins through the PluginState
 * enum, returns the external cache directory, and sets up the recorder from a camcorder profile.
 */
package fr.pcsoft.wdjava.compat;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.webkit.WebSettings;

import java.io.File;

/**
 * API de l'OS Android 2.2 (Froyo).
 */
public class FroyoCompat extends EclairCompat {

	@Override
	public void setPluginState(WebSettings webSettings, boolean state) {
		webSettings.setPluginState(state ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
	}

	@Override
	public File getCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	@Override
	public void configureRecorder(MediaRecorder mr, boolean back) {
		// A back value of true picks the low-quality profile, and false picks the high-quality
		// one.
		mr.setProfile(CamcorderProfile.get(back ? CamcorderProfile.QUALITY_LOW : CamcorderProfile.QUALITY_HIGH));
	}
}
