/*
 * Checks PhoneDialer.dial by reading the intents it starts from a Robolectric activity registered
 * as the current one: with false it opens the dialer, and with true it places a call, which needs
 * the CALL_PHONE permission. A rejected number raises PhoneException and starts no activity.
 */
package fr.pcsoft.wdjava.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneDialerTest {

	private Activity activite;

	@Before
	public void setUp() {
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		// The tests read the started intents from this activity, so it is made current before
		// every test.
		ActivityHelper.setCurrentActivity(activite);
	}

	@Test
	public void dialsTheCleanedNumberAndCallsOnlyWithThePermission() throws Exception {
		PhoneDialer.dial("+33 1-23 45", false);
		Intent intent = shadowOf(activite).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// Spaces and hyphens are dropped and "+" is percent-encoded: "+33 1-23 45" becomes
		// "%2B3312345".
		assertEquals("tel:%2B3312345", intent.getDataString());

		try {
			// CALL_PHONE has not been granted yet, so the call must fail.
			PhoneDialer.dial("0123", true);
			fail("called without CALL_PHONE");
		} catch (PhoneException e) {
			assertEquals(690046, e.getErrorCode());
		}
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		PhoneDialer.dial("0123", true);
		intent = shadowOf(activite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:0123", intent.getDataString());
	}

	@Test
	public void rejectsAnUndialableOrAnEmptyNumberForACall() throws Exception {
		try {
			PhoneDialer.dial("01x23", false);
			fail("letter accepted");
		} catch (PhoneException e) {
			assertTrue(e.getMessage().contains("01x23"));
		}
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		try {
			// An empty number is refused for a call even though the permission is granted.
			PhoneDialer.dial("", true);
			fail("empty number called");
		} catch (PhoneException e) {
			assertEquals(Messages.getBundleText("ERR_NUMERO_VIDE"), e.getMessage());
			assertFalse(e.getMessage().isEmpty());
		}
		// Neither failure started an activity.
		assertNull(shadowOf(activite).getNextStartedActivity());
		PhoneDialer.dial("", false);
		// Dialing an empty number is allowed and opens the dialer without a data URI.
		assertNull(shadowOf(activite).getNextStartedActivity().getData());
	}
}
