/*
 * Checks that TaskLauncher.launch broadcasts an intent with the given action to a receiver
 * registered for it. The second argument arrives as the priorite extra and the fourth as param.
 * With 0 as the third argument the intent arrives as soon as the main looper runs. With a time
 * coded as hour × 100 + minute, it arrives once looper time passes that minute.
 */
package fr.pcsoft.wdjava.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fr.pcsoft.wdjava.core.application.WDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TaskLauncherTest {

	@Test
	public void aRequestReachesItsReceiverAtItsHour() throws InterruptedException {
		final List<Intent> recues = new ArrayList<>();
		WDApplication.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Collects every intent the receiver gets so that their number and extras can be
				// checked.
				recues.add(intent);
			}
		}, new IntentFilter("SYNCHRO_COMMANDES"), Context.RECEIVER_NOT_EXPORTED);

		TaskLauncher.launch("SYNCHRO_COMMANDES", 2, 0, 7);
		// A request with another action must not reach this receiver.
		TaskLauncher.launch("AUTRE", 1, 0, 1);
		// an hour two minutes ahead, today (after 23:58, wait for the next day)
		Calendar plusTard = Calendar.getInstance();
		plusTard.add(Calendar.MINUTE, 2);
		// A target of 00:00 or 00:01 would code as 0 or 1, and 0 already means at once. The loop
		// waits until the target time no longer falls in those minutes.
		while (plusTard.get(Calendar.HOUR_OF_DAY) == 0 && plusTard.get(Calendar.MINUTE) < 2) {
			Thread.sleep(1000);
			plusTard = Calendar.getInstance();
			plusTard.add(Calendar.MINUTE, 2);
		}
		// For example, a target of 14:37 is coded as 1437.
		TaskLauncher.launch("SYNCHRO_COMMANDES", 1, plusTard.get(Calendar.HOUR_OF_DAY) * 100 + plusTard.get(Calendar.MINUTE), 8);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// After idling, only the immediate request has arrived, and the timed one is still
		// waiting.
		assertEquals(1, recues.size());
		assertEquals(2, recues.get(0).getIntExtra("priorite", -1));
		assertEquals(7, recues.get(0).getIntExtra("param", -1));

		// Three minutes of looper time pass the target minute, so the timed request arrives with
		// param 8.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
		assertEquals(2, recues.size());
		assertTrue(recues.get(1).getIntExtra("param", -1) == 8);
	}
}
