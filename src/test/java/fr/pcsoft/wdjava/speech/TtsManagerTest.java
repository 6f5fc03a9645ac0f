/*
 * Checks how TtsManager starts up and speaks for a caller on a background thread. The first call
 * starts the voice-data check activity for a result, which comes back as a broadcast. The manager
 * then creates the TextToSpeech engine and runs the pending work once onInit reports success.
 * Missing voice data leads to an install dialog and a MediaException, and a missing language leads
 * to a fallback locale and an exception. Before each test the static engine and pending-task list
 * are reset, and the tests idle the main looper so the broadcast, dialog and callbacks run while
 * the caller blocks.
 */
package fr.pcsoft.wdjava.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {

	private Activity activite;
	/**
	 * Blocking calls run on this single thread so that the test thread stays free to answer them.
	 * It is stopped after each test.
	 */
	private final ExecutorService appelant = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() {
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHelper.setCurrentActivity(activite);
		// The manager's state is static, so each test starts with no engine and no queued tasks.
		TtsManager.engine = null;
		TtsManager.pendingTasks.clear();
	}

	@After
	public void tearDown() {
		appelant.shutdownNow();
	}

	/** Laisse tourner le thread principal jusqu'à ce que la condition soit remplie. */
	private static void attendre(Callable<Boolean> pret) throws Exception {
		long fin = System.currentTimeMillis() + 10000;
		while (!pret.call() && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// Fails the test if the condition is still false after 10 seconds.
		assertTrue(pret.call());
	}

	/** Répond à la vérification des données vocales comme l'activité relaie son résultat. */
	private void repondreVerification(int resultat) throws Exception {
		attendre(() -> {
			// Waits until the manager has started the ACTION_CHECK_TTS_DATA activity for a result.
			Intent demande = shadowOf(activite).peekNextStartedActivityForResult() == null ? null
					: shadowOf(activite).peekNextStartedActivityForResult().intent;
			return demande != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(demande.getAction());
		});
		assertEquals(4103, shadowOf(activite).getNextStartedActivityForResult().requestCode);
		// The check result is relayed to the manager as a broadcast with a resultCode extra,
		// limited to this package.
		activite.sendBroadcast(new Intent("fr.pcsoft.wdjava.speech.VERIFICATION_TTS").putExtra("resultCode", resultat)
				.setPackage(activite.getPackageName()));
	}

	@Test
	public void blockingSpeakWaitsForTheEndOfTheUtterance() throws Exception {
		// A blocking speak runs on the caller thread, because it can only finish after main-thread
		// callbacks run.
		Future<Integer> lecture = appelant.submit(() -> TtsManager.speak("Commande envoyée", true));
		repondreVerification(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		attendre(() -> TtsManager.engine != null);
		ShadowTextToSpeech moteur = shadowOf(TtsManager.engine);
		// The engine's start-up is simulated by calling its listener with SUCCESS, and only then
		// does the queued utterance run.
		moteur.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		attendre(lecture::isDone);
		// speak returns a number that grows by one per utterance: 1 here, and 2 for the next call.
		assertEquals(1, (int) lecture.get());
		assertEquals("Commande envoyée", moteur.getLastSpokenText());
		// The task queued before onInit is gone once it has been spoken.
		assertTrue(TtsManager.pendingTasks.isEmpty());

		// Once the engine is ready, a non-blocking call speaks at once from the test thread.
		int suivant = TtsManager.speak("Au revoir", false);
		assertEquals(2, suivant);
		assertEquals("Au revoir", moteur.getLastSpokenText());
		TtsManager.stop();
		assertTrue(moteur.isStopped());
	}

	@Test
	public void missingVoiceDataOffersToInstallThenFails() throws Exception {
		Future<Integer> lecture = appelant.submit(() -> TtsManager.speak("Bonjour", true));
		// A failed voice-data check makes the manager show a dialog that offers to install the
		// data.
		repondreVerification(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		attendre(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		android.app.AlertDialog dialogue = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the dialog starts the install activity, and the blocked speak then ends with
		// MediaException code 3.
		dialogue.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		attendre(lecture::isDone);
		try {
			lecture.get();
			throw new AssertionError("spoke without voice data");
		} catch (java.util.concurrent.ExecutionException e) {
			assertTrue(e.getCause() instanceof MediaException);
			assertEquals(3, ((MediaException) e.getCause()).getErrorCode());
		}
		Intent installation = shadowOf(activite).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, installation.getAction());
		// No engine is created while voice data is missing.
		assertFalse(TtsManager.engine != null);
	}

	@Test
	public void configureFallsBackWhenTheLanguageIsMissing() throws Exception {
		Future<?> reglage = appelant.submit(() -> {
			// configure goes through the same check and engine start-up as speak, and blocks until
			// the engine is ready.
			TtsManager.configure(5, 5);
			return null;
		});
		repondreVerification(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		attendre(() -> TtsManager.engine != null);
		ShadowTextToSpeech moteur = shadowOf(TtsManager.engine);
		// Only Locale.UK is declared available before onInit, so the language that configure asks
		// for is missing.
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		moteur.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		attendre(reglage::isDone);
		try {
			reglage.get();
			throw new AssertionError("French accepted without its voice");
		} catch (java.util.concurrent.ExecutionException e) {
			// configure fails with error code 1 but keeps the engine, and leaves it set to UK
			// English.
			assertEquals(1, ((MediaException) e.getCause()).getErrorCode());
		}
		assertNotNull(TtsManager.engine);
		assertEquals(Locale.UK, moteur.getCurrentLanguage());
	}
}
