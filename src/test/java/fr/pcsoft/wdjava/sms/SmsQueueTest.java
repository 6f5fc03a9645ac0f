/*
 * Tests SmsQueue, SmsSendTask and SmsSendFallbackTask against Robolectric's ShadowSmsManager.
 * SmsQueue.envoyer blocks its calling thread until the message's sent intent reports a result,
 * returns that code, and lets only one message be out at a time. The tests call it from worker
 * threads and fire the sent intents by hand while pumping the main looper, where the results are
 * delivered. Long messages go out as multipart sends, and their result comes from the last part's
 * intent.
 */
package fr.pcsoft.wdjava.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmsQueueTest {

	/** Laisse tourner le thread principal (broadcasts, Dispatcher) jusqu'à ce que la condition soit remplie. */
	private static void attendre(java.util.concurrent.Callable<Boolean> pret) throws Exception {
		// Gives up silently after 10 seconds, leaving the assertions that follow to fail. The 5 ms
		// sleep lets worker threads run between idles.
		long fin = System.currentTimeMillis() + 10000;
		while (!pret.call() && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private static ShadowSmsManager sms() {
		// Returns the shadow of the default subscription's SmsManager, where the queue's sends are
		// recorded.
		return Shadow.extract(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()));
	}

	@Test
	public void sendsAShortThenALongMessageOneAtATimeWithTheirSentResults() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(2);
		Future<Integer> court = threads.submit(() -> SmsQueue.envoyer("0611", "Commande prête"));
		// Waits until the first message has actually reached the shadow before queuing the second.
		attendre(() -> sms().getLastSentTextMessageParams() != null);
		StringBuilder texte = new StringBuilder();
		// Thirty repetitions of ligne i make a text long enough to need several parts.
		for (int i = 0; i < 30; i++) {
			texte.append("ligne ").append(i).append(' ');
		}
		Future<Integer> long_ = threads.submit(() -> SmsQueue.envoyer("0622", texte.toString()));
		// Gives the second thread time to join the queue; it must still be waiting, because the
		// first message has no result yet.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("the second SMS left before the first one's result", sms().getLastSentMultipartTextMessageParams());

		ShadowSmsManager.TextSmsParams params = sms().getLastSentTextMessageParams();
		assertEquals("0611", params.getDestinationAddress());
		assertEquals("Commande prête", params.getText());
		// Firing the first message's sent intent with RESULT_OK releases envoyer in the first
		// thread, which returns that code and frees the queue.
		params.getSentIntent().send(Activity.RESULT_OK);
		attendre(court::isDone);
		assertEquals(Activity.RESULT_OK, (int) court.get());

		attendre(() -> sms().getLastSentMultipartTextMessageParams() != null);
		ShadowSmsManager.TextMultipartParams multi = sms().getLastSentMultipartTextMessageParams();
		assertEquals("0622", multi.getDestinationAddress());
		assertEquals(texte.toString(), String.join("", multi.getParts()));
		// Only the last part carries a sent intent, and its result code, here NO_SERVICE, becomes
		// the return value.
		assertNull(multi.getSentIntents().get(0));
		multi.getSentIntents().get(multi.getParts().size() - 1).send(SmsManager.RESULT_ERROR_NO_SERVICE);
		attendre(long_::isDone);
		assertEquals(SmsManager.RESULT_ERROR_NO_SERVICE, (int) long_.get(1, TimeUnit.SECONDS));
		// la file est statique : le dernier envoi en sort avant le test suivant
		shadowOf(Looper.getMainLooper()).idle();
		threads.shutdown();
	}

	@Test
	public void aMessageOfMoreThanSeventyNonLatinCharactersGoesInParts() throws Exception {
		// 100 Cyrillic characters exceed 70, so executeAndWait must send the text in parts.
		String texte = new String(new char[100]).replace('\0', 'ж');
		new SmsSendTask(texte, "0644").executeAndWait();
		assertNull("sent as one SMS", sms().getLastSentTextMessageParams());
		assertEquals(texte, String.join("", sms().getLastSentMultipartTextMessageParams().getParts()));
	}

	@Test
	public void theFallbackDoesNotSendAnAsciiMessageOfMoreThan160CharactersAsOne() throws Exception {
		// 200 ASCII characters exceed 160.
		String texte = new String(new char[200]).replace('\0', 'a');
		try {
			new SmsSendFallbackTask(texte, "0655").executeAndWait();
		} catch (UnsupportedOperationException e) {
			// Robolectric has no SMS service behind SmsManager.getDefault() to divide the message
		}
		// The fallback goes through SmsManager.getDefault(), so this checks that manager's shadow.
		assertNull("sent as one SMS", Shadow.<ShadowSmsManager>extract(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void aSenderInterruptedWhileQueuedLeavesTheQueueWithoutLettingTheNextOneOverlap() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(3);
		// There are three senders: the first is sent, the second queues behind it, and the third
		// queues and is then cancelled, which interrupts its thread.
		Future<Integer> premier = threads.submit(() -> SmsQueue.envoyer("0611", "premier"));
		attendre(() -> sms().getLastSentTextMessageParams() != null);
		Future<Integer> suivant = threads.submit(() -> SmsQueue.envoyer("0622", "suivant"));
		Thread.sleep(100);
		Future<Integer> abandonne = threads.submit(() -> SmsQueue.envoyer("0633", "abandonné"));
		Thread.sleep(100);
		abandonne.cancel(true);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		// After the cancellation only the first message has gone out; the interrupted sender must
		// not let the second start early.
		assertEquals("the next SMS left before the first one's result", "premier", sms().getLastSentTextMessageParams().getText());

		sms().getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		attendre(premier::isDone);
		// Once premier has its result, suivant is the next message sent.
		attendre(() -> "suivant".equals(sms().getLastSentTextMessageParams().getText()));
		sms().getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		attendre(suivant::isDone);
		assertEquals(Activity.RESULT_OK, (int) suivant.get(1, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		threads.shutdown();
	}
}
