/*
 * Runs JobScheduler tasks from a worker thread while the test thread drives Robolectric's main
 * looper. This shows that execute runs on the main thread and that executeAndWait returns a result
 * set later. It also shows that a task that never finishes ends with a timeout exception. attendre
 * hands back either the result or the exception thrown.
 */
package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.pcsoft.wdjava.core.exceptions.TaskException;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerTest {

	/** Lance executeAndWait sur un autre thread, en faisant tourner le thread principal ; rend l'erreur ou null. */
	private static Object attendre(JobScheduler<?> tache, Duration avance) throws Exception {
		AtomicReference<Object> issue = new AtomicReference<Object>();
		Thread t = new Thread(() -> {
			try {
				tache.executeAndWait();
				issue.set(tache.getResult());
			} catch (Exception e) {
				issue.set(e);
			}
		});
		t.start();
		// The main looper has to be idled, or execute and the posted callback would never run and
		// the worker would wait forever. Each pass also moves the clock forward by avance.
		while (t.isAlive()) {
			shadowOf(Looper.getMainLooper()).idleFor(avance);
			t.join(10);
		}
		return issue.get();
	}

	@Test
	public void resultDeliveredLaterOnTheMainThread() throws Exception {
		JobScheduler<Integer> tache = new JobScheduler<Integer>() {
			@Override
			protected void execute() {
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				JobScheduler<Integer> moi = this;
				fr.pcsoft.wdjava.thread.Dispatcher.post(() -> {
					moi.setResult(42);
					moi.finish();
				});
			}
		};
		// Duration.ZERO only runs work that is already due, which is enough for a result that is
		// posted right away.
		assertEquals(42, attendre(tache, Duration.ZERO));
	}

	@Test
	public void taskThatNeverFinishesTimesOutWithTheBundleMessage() throws Exception {
		fr.pcsoft.wdjava.core.messages.Messages.setLanguage(1);
		Object issue = attendre(new JobScheduler<Void>() {
		}, Duration.ofSeconds(30));
		assertTrue(issue instanceof TaskException);
		assertEquals("The task timed out.", ((TaskException) issue).getMessage());
	}
}
