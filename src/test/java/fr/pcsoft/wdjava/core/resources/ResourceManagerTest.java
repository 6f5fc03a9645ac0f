/*
 * Registers a raw resource under a project file path and checks the ways the manager finds it: by
 * a differently cased path, by a density-suffixed name, or by the file name alone. It then checks
 * that the resource can be turned into a URI, opened as a stream, exported to a file and
 * checksummed with the same bytes.
 */
package fr.pcsoft.wdjava.core.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.file.FileException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.kmorders.R;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	@Test
	public void registeredResourceIsFoundOpenedAndExported() throws Exception {
		ResourceManager.registerResource("C:\\PROJET\\COEUR.SVG", R.raw.btn_coeur_13, "");
		// Lookup ignores case and strips the "@dpi2x" density suffix before comparing.
		assertEquals(R.raw.btn_coeur_13, ResourceManager.getResourceId("c:\\projet\\coeur@dpi2x.svg"));
		// The file name alone, without its directory, is enough to find the resource.
		assertEquals(R.raw.btn_coeur_13, ResourceManager.getResourceId("Coeur.svg"));
		assertEquals("android.resource://com.fendenex.kmorders/raw/btn_coeur_13",
				ResourceManager.getResourceUri("C:\\PROJET\\COEUR.SVG").toString());

		byte[] attendu;
		try (InputStream in = ResourceManager.openResourceStream("C:\\PROJET\\COEUR.SVG")) {
			attendu = in.readAllBytes();
		}
		// "#APPDIR#" is replaced by the application directory, as the next line's path shows.
		ResourceManager.exportResource("C:\\PROJET\\COEUR.SVG", "#APPDIR#/export/coeur.svg", true);
		File exporte = new File(WDApplication.getInstance().getAppDir(), "export/coeur.svg");
		assertArrayEquals(attendu, Files.readAllBytes(exporte.toPath()));

		CRC32 crc = new CRC32();
		crc.update(attendu);
		// The checksum is the CRC32 of the resource's full content.
		assertEquals(crc.getValue(), ResourceManager.computeResourceCrc(R.raw.btn_coeur_13));
		// A raw resource name gives no drawable id, so the result is 0.
		assertTrue(ResourceManager.getDrawableId("btn_coeur_13") == 0);
	}

	@Test
	public void unknownResourceCannotBeExported() {
		try {
			ResourceManager.exportResource("INCONNUE.PNG", "", true);
			fail();
		} catch (FileException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("INCONNUE.PNG"));
		}
	}
}
