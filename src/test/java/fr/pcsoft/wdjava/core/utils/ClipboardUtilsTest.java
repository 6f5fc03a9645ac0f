/*
 * Copies a text to the system clipboard and reads it back. hasText reports presence as the integer
 * 1.
 */
package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {

	@Test
	public void textGoesThroughTheSystemClipboard() {
		ClipboardUtils.setText(new WDChaine("Commande 12"));
		assertEquals(1, ClipboardUtils.hasText());
		assertEquals("Commande 12", ClipboardUtils.getText());
	}
}
