/*
 * Runs the brightness, volume, orientation, shake, screen-on and fingerprint helpers against
 * Robolectric's shadow services, and checks what each one writes to settings, to the window or to
 * a recorded call list. Blocking calls such as a single orientation read or a fingerprint prompt
 * are submitted to a one-thread executor. The test thread then polls with attendre, idling the
 * main looper, until the listener or dialog exists, drives it, and waits for the future. Sensor
 * events are injected with envoyer, and callbacks are recorded as text in appels by the procedures
 * that procedure builds.
 */
package fr.pcsoft.wdjava.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class DeviceSensorsTest {

	/**
	 * Kept so the brightness test can pause and resume the activity and check that the setting is
	 * applied again on resume.
	 */
	private ActivityController<Activity> controleur;
	private Activity activite;
	private SensorManager capteurs;
	/**
	 * A single background thread for calls that block until a sensor event or a dialog answer
	 * arrives, so the test thread stays free to drive the main looper.
	 */
	private final ExecutorService appelant = Executors.newSingleThreadExecutor();
	/**
	 * One entry per callback, in call order, filled by the procedures from procedure().
	 */
	private final List<String> appels = new ArrayList<>();

	@Before
	public void setUp() {
		controleur = Robolectric.buildActivity(Activity.class).setup();
		activite = controleur.get();
		// The helpers under test act on the current activity's window, so the activity has to be
		// registered before any test runs.
		ActivityHelper.setCurrentActivity(activite);
		capteurs = (SensorManager) WDApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
	}

	@After
	public void tearDown() {
		// Interrupts a call still blocked on an event that never came, so no thread outlives its
		// test.
		appelant.shutdownNow();
		// Clears the window set by the brightness test so the next test does not find it as the
		// current window.
		WDAppelContexte.getContexte().setCurrentWindow(null);
	}

	/**
	 * Polls for up to 10 seconds. The final assertion fails the test if the condition is still
	 * false when that time runs out.
	 */
	private static void attendre(Callable<Boolean> pret) throws Exception {
		long fin = System.currentTimeMillis() + 10000;
		while (!pret.call() && System.currentTimeMillis() < fin) {
			// Work the helpers post to the main thread, such as registering a listener or showing
			// a dialog, only runs when the looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(pret.call());
	}

	/**
	 * Builds a callback that records "name p1 p2 ..." using each parameter's string value, so the
	 * assertions can compare calls as plain text.
	 */
	private Procedure procedure(String nom, int nbParametres) {
		return new Procedure(nbParametres) {
			@Override
			public WDObjet executer(WDObjet... parametres) {
				StringBuilder appel = new StringBuilder(nom);
				for (WDObjet p : parametres) {
					appel.append(' ').append(p.getString());
				}
				appels.add(appel.toString());
				return null;
			}
		};
	}

	private void envoyer(int type, long ms, float... valeurs) {
		// Sensor timestamps are in nanoseconds, so a time of 1040 ms becomes 1,040,000,000 ns.
		// That lets the shake test state durations in milliseconds.
		SensorEvent evenement = SensorEventBuilder.newBuilder(capteurs.getDefaultSensor(type), valeurs).setTimestamp(ms * 1000000L).build();
		shadowOf(capteurs).sendSensorEventToListeners(evenement);
	}

	@Test
	public void brightnessIsWrittenToTheSettingsAndTheWindowWithOneResumeListener() throws Exception {
		// Without this permission setBrightness fails with an error, which the next test checks.
		shadowOf((android.app.Application) WDApplication.getInstance()).grantPermissions("android.permission.WRITE_SETTINGS");
		new com.fendenex.kmorders.wdgen.GWDPKmorders().lancer();
		WDFenetre fenetre = new WDFenetre("FEN_Test", false) {
		};
		try {
			fenetre.ouvrir(activite);
		} catch (fr.pcsoft.wdjava.trial.LicenseException e) {
			// le filigrane de la version d'évaluation refuse : la vue et l'écoute de l'activité sont en place
		}
		WDAppelContexte.getContexte().setCurrentWindow(fenetre);
		// The window's private listener list is read so the test can check that repeated
		// brightness calls register only one resume listener.
		List<?> ecouteurs = ReflectionHelpers.getField(fenetre, "ecouteurs");

		BrightnessManager.setBrightness(40);
		// The same value is set twice to show that the second call does not add a second listener.
		BrightnessManager.setBrightness(40);
		// A brightness of 40 percent is stored as 40 × 255 / 100 = 102 in the system setting and
		// as 0.4 on the window.
		assertEquals(102, Settings.System.getInt(activite.getContentResolver(), "screen_brightness"));
		assertEquals(0.4f, activite.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(40, BrightnessManager.getBrightness());
		assertEquals(1, ecouteurs.size());

		Settings.System.putInt(activite.getContentResolver(), "screen_brightness", 204);
		// A pause and resume makes the window read the setting again: 204 / 255 = 0.8.
		controleur.pause().resume();
		assertEquals(0.8f, activite.getWindow().getAttributes().screenBrightness, 0.001f);

		BrightnessManager.setAutoBrightness(true);
		assertTrue(BrightnessManager.isAutoBrightness());
		// A window brightness of -1 means no override, so the window follows the system's
		// automatic mode.
		assertEquals(-1f, activite.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void brightnessWithoutPermissionAndUnknownAudioStreamFail() throws Exception {
		try {
			BrightnessManager.setBrightness(50);
			fail("brightness set without WRITE_SETTINGS");
		} catch (BrightnessException e) {
			// This code is what the library reports when WRITE_SETTINGS has not been granted.
			assertEquals(101796, e.getErrorCode());
		}
		try {
			// Stream 9 is outside the accepted streams, so the call fails and the message names
			// the rejected stream number.
			VolumeController.getVolume(9, VolumeController.MODE_PERCENT);
			fail("stream 9 accepted");
		} catch (BrightnessException e) {
			assertEquals(Messages.getBundleText("ERR_FLUX_AUDIO", "9"), e.getMessage());
		}
	}

	@Test
	public void volumeIsReadAsAPercentageOfItsStream() throws Exception {
		android.media.AudioManager audio = (android.media.AudioManager) activite.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 9, 0);
		// 9 reads as 60 percent because the music stream's maximum here is 15 (9 / 15 = 0.6).
		assertEquals(60, VolumeController.getVolume(VolumeController.STREAM_MUSIC, VolumeController.MODE_PERCENT));
		// With this constant passed as the mode, the call returns 15, the same maximum used for
		// the percentage.
		assertEquals(15, VolumeController.getVolume(VolumeController.STREAM_MUSIC, VolumeController.VIBRATE_ON_SETTING));
	}

	@Test
	public void orientationIsReadOnceAndFollowedOnTheChosenAxes() throws Exception {
		try {
			// Before any orientation sensor is added, the read fails at once instead of blocking.
			SensorController.getOrientation(1);
			fail("no orientation sensor, yet read");
		} catch (BrightnessException e) {
			assertEquals(Messages.getBundleText("ERR_CAPTEUR_ABSENT"), e.getMessage());
		}
		shadowOf(capteurs).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// getOrientation blocks until an event arrives, so it runs on the executor. Axis 2 picks
		// the second value of the event.
		Future<Integer> lecture = appelant.submit(() -> SensorController.getOrientation(2));
		// The event must only be sent once the listener is registered; an event sent earlier would
		// reach no one and the read would hang.
		attendre(() -> SensorController.sensorListener != null && shadowOf(capteurs).hasListener(SensorController.sensorListener));
		android.hardware.SensorEventListener ecouteur = SensorController.sensorListener;
		envoyer(Sensor.TYPE_ORIENTATION, 1, 10, 20, 30);
		attendre(lecture::isDone);
		assertEquals(20, (int) lecture.get());
		// A one-shot read unregisters its listener after the first event.
		assertTrue(!shadowOf(capteurs).hasListener(ecouteur));

		// Mask 1 | 4 follows the first and third axes, and the second value is reported as 0. The
		// threshold is 5.
		SensorController.detectOrientation(procedure("orientation", 3), 1 | 4, 5, 3);
		envoyer(Sensor.TYPE_ORIENTATION, 2, 10, 20, 30);
		// Compared with the last reported event (10, 30), the followed axes changed by 2 and 1,
		// below 5, so no call is made. The jump from 20 to 80 on the ignored axis does not count.
		envoyer(Sensor.TYPE_ORIENTATION, 3, 12, 80, 31);
		// The first axis moved by 10 from the last report, so this event is reported as 20 0 31.
		envoyer(Sensor.TYPE_ORIENTATION, 4, 20, 0, 31);
		assertEquals(List.of("orientation 10 0 30", "orientation 20 0 31"), appels);
		// A null procedure stops detection and removes the sensor listener.
		SensorController.detectOrientation(null, 7, 0, 3);
		assertTrue(shadowOf(capteurs).getListeners().isEmpty());
	}

	@Test
	public void shakeCallsStartThenEndWithItsDuration() throws Exception {
		shadowOf(capteurs).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SensorController.detectShake(procedure("debut", 0), procedure("fin", 1), 500, 0, 0);
		envoyer(Sensor.TYPE_ACCELEROMETER, 1000, 0, 0, 0);
		envoyer(Sensor.TYPE_ACCELEROMETER, 1010, 10, 10, 10);
		envoyer(Sensor.TYPE_ACCELEROMETER, 1040, 10, 10, 10);
		// The start is reported at 1010 ms and the end at 1040 ms, so the duration passed is 1040
		// − 1010 = 30.
		assertEquals(List.of("debut", "fin 30"), appels);
	}

	@Test
	public void screenStaysOnWhilePluggedIn() {
		WDApplication application = WDApplication.getInstance();
		// The sticky battery intent is what the monitor reads to learn whether the device is
		// plugged in.
		application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		BatteryMonitor.setVeilleMode(false, true);
		int drapeau = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(drapeau, activite.getWindow().getAttributes().flags & drapeau);

		// The sticky state is switched to unplugged before the disconnect broadcast, so the
		// monitor finds unplugged when it checks again.
		application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		application.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		// The broadcast receiver only runs once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activite.getWindow().getAttributes().flags & drapeau);
	}

	@Test
	public void cancelledFingerprintDialogGivesCodeOne() throws Exception {
		// authenticate blocks until the dialog is answered, so it runs on the executor while this
		// thread cancels the dialog.
		Future<FingerprintAuthenticator> verification = appelant.submit(() -> FingerprintAuthenticator.authenticate("Posez le doigt"));
		attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		dialogue.cancel();
		attendre(verification::isDone);
		// Cancelling the dialog gives result 1 with the cancellation message, and the dialog is
		// closed.
		assertEquals(1, (int) verification.get().getResult());
		assertEquals(Messages.getBundleText("MSG_EMPREINTE_ANNULEE"), verification.get().getMessage());
		assertTrue(!dialogue.isShowing());
	}
}
