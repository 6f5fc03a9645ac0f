/*
 * Checks that NullPrintDevice goes through the whole document, page and drawing sequence without
 * failing, yet never reports an open document: startDocument returns false, the page number stays
 * 0, text measures 0 wide and createFont returns null.
 */
package fr.pcsoft.wdjava.print.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import fr.pcsoft.wdjava.print.PrintDevice;

/**
 * Le périphérique d'impression neutre : un document ne s'y ouvre pas et rien n'y est mesuré.
 */
public class NullPrintDeviceTest
{
	@Test
	public void printsNothing() throws Exception
	{
		PrintDevice device = new NullPrintDevice();
		assertFalse(device.startDocument("doc.pdf"));
		// Page and drawing calls made after a refused start must not throw.
		device.startPage();
		device.drawText("texte", 0, 0, 100, 20, 0, 0);
		device.endPage();
		assertFalse(device.isOpen());
		assertEquals(0, device.getPageNumber());
		assertEquals(0, device.measureTextWidth("texte", 100, null), 0);
		assertNull(device.createFont("Helvetica", 12, false, false, false, false, 0));
	}
}
