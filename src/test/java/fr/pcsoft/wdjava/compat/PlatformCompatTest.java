/*
 * Checks that the compatibility object chosen for the test SDK is the Nougat one, and that it and
 * a directly built Jelly Bean MR1 one both read the secure setting from "mock_location": 1 gives
 * true and 0 gives false.
 */
package fr.pcsoft.wdjava.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.WDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest {

	@Test
	public void currentSdkGetsTheNougatChainWithTheSecureSettingTest() {
		PlatformCompat compat = PlatformCompat.getInstance();
		assertTrue(compat instanceof NougatCompat);
		Settings.Secure.putInt(WDApplication.getInstance().getContentResolver(), "mock_location", 0);
		assertFalse(compat.hasSecureSetting());
		Settings.Secure.putInt(WDApplication.getInstance().getContentResolver(), "mock_location", 1);
		assertTrue(compat.hasSecureSetting());

		// This object is built while the setting still holds 1 from the step above, so its first
		// assertion expects true. The order of the steps matters.
		PlatformCompat ancienne = new JellyBeanMr1Compat();
		assertTrue(ancienne.hasSecureSetting());
		Settings.Secure.putInt(WDApplication.getInstance().getContentResolver(), "mock_location", 0);
		assertFalse(ancienne.hasSecureSetting());
	}
}
