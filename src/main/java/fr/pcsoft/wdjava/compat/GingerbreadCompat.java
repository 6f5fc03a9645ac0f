package fr.pcsoft.wdjava.compat;

import android.content.pm.ApplicationInfo;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.exception.VersionNotSupportedException;

/**
 * API de l'OS Android 2.3 (Gingerbread).
 */
public class GingerbreadCompat extends FroyoCompat {

	@Override
	public String getNativeLibraryDir() throws VersionNotSupportedException {
		String ret = "";
		final WDApplication app = WDApplication.getInstance();
		final ApplicationInfo applicationInfo = app.getContext().getApplicationInfo();
		if (applicationInfo != null) {
			// l'api est disponible à partir de l'api (GINGERBREAD 2.3)
			ret = applicationInfo.nativeLibraryDir;
		}
		return ret;
	}
}
