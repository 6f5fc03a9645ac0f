package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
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
