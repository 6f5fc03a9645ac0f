package fr.pcsoft.wdjava.brightness;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Vérification de l'empreinte digitale : une fenêtre invite à poser le doigt ; le résultat est 0 (reconnue),
 * 1 (annulée) ou 2 (erreur), avec son message.
 */
public final class FingerprintAuthenticator extends JobScheduler<Integer> {

	private final String invite;
	private String message = "";
	private AlertDialog dialog;
	private CancellationSignal signal;

	private FingerprintAuthenticator(String invite) {
		this.invite = invite;
	}

	/**
	 * À appeler hors du thread principal.
	 * @return 0 : empreinte reconnue, 1 : annulée, 2 : erreur (voir getMessage)
	 */
	public static FingerprintAuthenticator authenticate(String invite) throws Exception {
		FingerprintAuthenticator authenticator = new FingerprintAuthenticator(invite);
		authenticator.setMode(MODE_SANS_DELAI);
		authenticator.executeAndWait();
		return authenticator;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void execute() {
		dialog = new AlertDialog.Builder(ActivityHelper.getCurrentActivity()).setMessage(invite)
				.setOnCancelListener(new DialogCancelListener(this)).show();
		signal = new CancellationSignal();
		FingerprintManager manager = (FingerprintManager) dialog.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
		manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				notifyResult(0, "");
				cancel();
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				notifyResult(2, String.valueOf(errString));
				cancel();
			}
		}, null);
	}

	void notifyResult(int code, String message) {
		if (!isFinished()) {
			this.message = message;
			setResult(code);
			finish();
		}
	}

	/**
	 * Abandonne la vérification : le capteur cesse d'écouter, la fenêtre se ferme.
	 */
	@Override
	public void cancel() {
		if (!signal.isCanceled()) {
			signal.cancel();
		}
		dialog.dismiss();
		super.cancel();
	}

	public String getMessage() {
		return message;
	}
}
