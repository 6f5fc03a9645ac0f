package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.trial.LicenseCheck;
import fr.pcsoft.wdjava.trial.LicenseException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Activité de lancement : contrôles de la version d'évaluation, écran de lancement,
 * création et lancement du projet, ouverture de sa première fenêtre.
 */
public abstract class WDAbstractLanceur extends Activity {

	public abstract Class<? extends WDProjet> getClasseProjet();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setCurrentActivity(this);
		try {
			LicenseCheck.checkTrialExpired();
			LicenseCheck.maybeShowDialog();
			afficherSplashScreen();
			WDProjet projet = getClasseProjet().getDeclaredConstructor().newInstance();
			projet.lancer();
			if (!isFinishing()) {
				projet.getPremiereFenetre().ouvrir(this);
			}
		} catch (LicenseException e) {
			WDAPIDialogue.erreur(e.getMessage());
			WDAPIVM.finProgramme();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// Actions des diffusions attendues par les tâches qui ont lancé une activité (codes de requête 4102 à 4104)
	private static final String[] ACTIONS_RESULTAT = { "fr.pcsoft.wdjava.intent.RECONNAISSANCE_VOCALE",
			"fr.pcsoft.wdjava.speech.VERIFICATION_TTS", "fr.pcsoft.wdjava.picker.SELECTION_MEDIA" };

	/**
	 * Relaie le résultat d'une activité lancée par une tâche en diffusion : extras du résultat,
	 * plus son code ("resultCode") et son Uri ("data").
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >= 4102 && requestCode <= 4104) {
			Intent relais = new Intent(ACTIONS_RESULTAT[requestCode - 4102]).setPackage(getPackageName());
			if (data != null && data.getExtras() != null) {
				relais.putExtras(data.getExtras());
			}
			sendBroadcast(relais.putExtra("resultCode", resultCode).putExtra("data", data != null ? data.getData() : null));
		}
	}

	private void afficherSplashScreen() throws ReflectiveOperationException {
		IWDSplashScreen splash = (IWDSplashScreen) Class.forName(getClasseProjet().getPackage().getName() + ".WDSplashScreenGen")
				.getDeclaredConstructor().newInstance();
		FrameLayout ecran = new FrameLayout(this);
		ecran.setBackgroundColor(0xFF000000 | splash.getCouleurFond());
		if (splash.getIdImageFond() != 0) {
			ImageView image = new ImageView(this);
			image.setScaleType(splash.getModeAffichageImageFond() == 2 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
			image.setImageResource(splash.getIdImageFond());
			ecran.addView(image);
		}
		if (splash.isAvecAnimationChargement()) {
			ecran.addView(new ProgressBar(this));
		}
		setContentView(ecran);
		LicenseCheck.addLogo(this, ecran);
	}
}
