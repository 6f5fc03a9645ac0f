package fr.pcsoft.wdjava.brightness;

import android.app.Activity;
import android.view.WindowManager;

import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Remet la luminosité choisie sur la fenêtre quand son activité revient au premier plan.
 * Un seul par fenêtre : deux écouteurs de la même fenêtre sont égaux.
 */
final class BrightnessActivityListener extends WDActivityListener {

	private final WDFenetre fenetre;

	BrightnessActivityListener(WDFenetre fenetre) {
		this.fenetre = fenetre;
	}

	@Override
	public void onResume(Activity activity) {
		if (!BrightnessManager.isAutoBrightness()) {
			WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
			layoutParams.screenBrightness = BrightnessManager.getBrightness() / 100f;
			activity.getWindow().setAttributes(layoutParams);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BrightnessActivityListener && ((BrightnessActivityListener) o).fenetre == fenetre;
	}

	@Override
	public int hashCode() {
		return fenetre.hashCode();
	}
}
