/*
 * Drives speech recognition through the host activity under Robolectric. launchChooser blocks
 * until the recognizer answers, so it runs on a separate thread. Meanwhile the test waits for the
 * started activity, feeds a result back to the activity and waits for the future. Recognized texts
 * come back joined by CRLF, a text matching a command registered for the current window runs its
 * procedure, and failure results turn into exceptions with bundle messages. Commands need a
 * current window, are dropped when it closes, and are removed by the id that register returns.
 */
package fr.pcsoft.wdjava.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionTest {

	private Activity lanceur;
	/**
	 * A single thread runs the blocking launch calls; tearDown stops it.
	 */
	private final ExecutorService appelant = Executors.newSingleThreadExecutor();
	/**
	 * Collects the texts received by the registered command procedure.
	 */
	private final List<String> commandes = new ArrayList<>();

	@Before
	public void setUp() {
		// l'activité hôte de l'application : elle relaie les résultats d'activité
		lanceur = Robolectric.buildActivity(GWDPKmorders.WDLanceur.class).setup().get();
		// Registers a resolver for the speech intent so that the recognizer activity can be found.
		ResolveInfo reconnaissance = new ResolveInfo();
		reconnaissance.activityInfo = new android.content.pm.ActivityInfo();
		reconnaissance.activityInfo.packageName = "com.google.android.voice";
		reconnaissance.activityInfo.name = "Reconnaissance";
		shadowOf(lanceur.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), reconnaissance);
		// Clears command registrations left behind by an earlier test.
		ResultDispatcher.registrations = null;
	}

	@After
	public void tearDown() {
		// shutdownNow interrupts a launch that is still waiting. Clearing the current window lets
		// the next test start without one, which commandsNeedAWindowAndAKnownId relies on.
		appelant.shutdownNow();
		WDAppelContexte.getContexte().setCurrentWindow(null);
	}

	private static void attendre(Callable<Boolean> pret) throws Exception {
		// Polls for up to 10 seconds, idling the main looper on each pass so posted work runs,
		// then asserts the condition.
		long fin = System.currentTimeMillis() + 10000;
		while (!pret.call() && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(pret.call());
	}

	/** Lance la reconnaissance depuis un autre thread et rend la demande, une fois l'activité lancée. */
	private ShadowActivity.IntentForResult lancer(Future<?>[] appel) throws Exception {
		// The future is stored in the array so the caller can wait on it and read it.
		appel[0] = appelant.submit(() -> ResultDispatcher.launchChooser("Votre commande ?"));
		attendre(() -> shadowOf(lanceur).peekNextStartedActivityForResult() != null);
		// Pops the request, so the next launch in the same test is seen as a new one.
		return shadowOf(lanceur).getNextStartedActivityForResult();
	}

	private WDFenetre fenetreEnCours(String nom) {
		WDFenetre fenetre = new WDFenetre(nom, false) {
		};
		// The window gets its view in the host activity and becomes the current one, which
		// register requires.
		fenetre.creerVue(lanceur);
		WDAppelContexte.getContexte().setCurrentWindow(fenetre);
		return fenetre;
	}

	@Test
	public void recognizedTextsAreReturnedAndPassedToTheWindowsCommand() throws Exception {
		WDFenetre fenetre = fenetreEnCours("FEN_Panier");
		ResultDispatcher.register("Valider", new Procedure(1) {
			@Override
			public WDObjet executer(WDObjet... parametres) {
				commandes.add(parametres[0].getString());
				return null;
			}
		});
		Future<?>[] appel = new Future<?>[1];
		ShadowActivity.IntentForResult demande = lancer(appel);
		// The request carries code 4102, the prompt and the free-form language model.
		assertEquals(4102, demande.requestCode);
		assertEquals("Votre commande ?", demande.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, demande.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

		ArrayList<String> textes = new ArrayList<>(List.of("ajouter deux cafés", "Validér la commande"));
		// Only the text holding the command word, apart from an accent, runs the procedure, which
		// receives the whole text.
		shadowOf(lanceur).receiveResult(demande.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, textes));
		attendre(appel[0]::isDone);
		assertEquals("ajouter deux cafés\r\nValidér la commande", appel[0].get());
		assertEquals(List.of("Validér la commande"), commandes);

		// Closing the window removes its commands.
		fenetre.fermer();
		assertTrue(ResultDispatcher.registrations.isEmpty());
	}

	@Test
	public void noMatchAndRecognizerErrorsAreRaised() throws Exception {
		Future<?>[] appel = new Future<?>[1];
		// No match gives the no-result message; other codes give the general message with the
		// code, 4 for RESULT_NETWORK_ERROR.
		shadowOf(lanceur).receiveResult(lancer(appel).intent, RecognizerIntent.RESULT_NO_MATCH, null);
		attendre(appel[0]::isDone);
		assertError(appel[0], Messages.getBundleText("ERR_RECONNAISSANCE_VOCALE_AUCUN_RESULTAT"));

		shadowOf(lanceur).receiveResult(lancer(appel).intent, RecognizerIntent.RESULT_NETWORK_ERROR, null);
		attendre(appel[0]::isDone);
		assertError(appel[0], Messages.getBundleText("ERR_RECONNAISSANCE_VOCALE", "4"));
	}

	@Test
	public void commandsNeedAWindowAndAKnownId() throws Exception {
		Procedure rien = new Procedure(0) {
			@Override
			public WDObjet executer(WDObjet... parametres) {
				return null;
			}
		};
		try {
			// There is no current window at this point, so register throws.
			ResultDispatcher.register("annuler", rien);
			fail("command registered without a window");
		} catch (MediaException e) {
			assertEquals(Messages.getBundleText("ERR_COMMANDE_VOCALE_SANS_FENETRE"), e.getMessage());
		}
		fenetreEnCours("FEN_Menu");
		int id = ResultDispatcher.register("annuler", rien);
		ResultDispatcher.unregister(id);
		try {
			// The id is already removed, so a second unregister throws with that id in the
			// message.
			ResultDispatcher.unregister(id);
			fail("command removed twice");
		} catch (MediaException e) {
			assertEquals(Messages.getBundleText("ERR_COMMANDE_VOCALE_INCONNUE", String.valueOf(id)), e.getMessage());
		}
	}

	/**
	 * Unwraps the exception thrown by the launch and compares its message.
	 */
	private static void assertError(Future<?> appel, String message) throws InterruptedException {
		try {
			appel.get();
			fail("no error");
		} catch (ExecutionException e) {
			assertEquals(message, e.getCause().getMessage());
		}
	}
}
