package fr.pcsoft.wdjava.api;

import android.app.Activity;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Fonctions WLangage de la machine virtuelle.
 */
public class WDAPIVM {

	/**
	 * @return vrai quand le projet tourne en test depuis l'éditeur ; jamais sur l'appareil.
	 */
	public static WDObjet enModeTest() {
		return new WDBooleen(false);
	}

	public static void finProgramme() {
		if (WDApplication.getInstance() != null) {
			WDApplication.getInstance().exit();
		}
		Activity activity = ActivityHelper.getCurrentActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
