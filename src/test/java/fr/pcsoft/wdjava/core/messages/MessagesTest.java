/*
 * Checks that runtime texts follow the selected language and that project translations can be
 * loaded from a WDM container that wdm builds on the fly. Each loaded block feeds a different
 * lookup: one feeds getMessage, one feeds getBundleText, and the other-platform block is ignored.
 * A bad signature or a missing file raises a FileException with a localized message. After each
 * test, English is restored so the language set here does not leak into other tests.
 */
package fr.pcsoft.wdjava.core.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.file.FileException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@After
	public void anglais() {
		Messages.setLanguage(1);
	}

	@Test
	public void textsFollowTheLanguage() {
		Messages.setLanguage(5);
		// A key with a leading '#' resolves to the same text as the same key without it.
		assertEquals("Le fichier a.txt n'existe pas.", Messages.getBundleText("#ERR_FICHIER_INEXISTANT", "a.txt"));
		assertEquals("cette op\u00e9ration", Messages.getMenuText("OP_OPERATION"));
		Messages.setLanguage(1);
		assertEquals("The file a.txt does not exist.", Messages.getBundleText("ERR_FICHIER_INEXISTANT", "a.txt"));
		assertEquals("this operation", Messages.getMenuText("OP_OPERATION"));
		// An unknown key gives an empty string instead of an error.
		assertEquals("", Messages.getBundleText("CLE_INCONNUE"));
	}

	@Test
	public void projectTranslationsLoadFromAWdmFile() throws Exception {
		File wdm = wdm(0x50435300, "MSG_PROJET=Texte Android\n", "MSG_PROJET=Autre plateforme\n", "MSG_CHAINE=Cha\u00eene du projet\n");
		Messages.loadWdmResources(wdm.getPath());
		// This text comes from the Android resources block. The other-platform block with the same
		// key is skipped.
		assertEquals("Texte Android", Messages.getMessage("MSG_PROJET"));
		assertEquals("Cha\u00eene du projet", Messages.getBundleText("MSG_CHAINE"));

		// a language switch drops the loaded blocks and goes back to the runtime's texts
		Messages.setLanguage(1);
		assertEquals("", Messages.getMessage("MSG_PROJET"));
	}

	@Test
	public void wdmErrorsRaiseFileExceptions() throws Exception {
		Messages.setLanguage(5);
		try {
			// Only the signature is wrong; the rest of the layout is valid, so the signature check
			// alone rejects the file.
			Messages.loadWdmResources(wdm(0x12345678, "", "", "").getPath());
			fail("a file that is no WDM was loaded");
		} catch (FileException e) {
			assertEquals("Impossible de charger le fichier de traduction.", e.getMessage());
		}
		try {
			Messages.loadWdmResources("/absent/projet.wdm");
			fail("a missing file was loaded");
		} catch (FileException e) {
			// The message is in French because language 5 is still set, and it names the missing
			// path.
			assertEquals("Le fichier /absent/projet.wdm n'existe pas.", e.getMessage());
		}
	}

	/**
	 * A WDM container: header, then a table of three blocks (5: Android resources, 3: other platform, 6: Android strings).
	 */
	private static File wdm(int signature, String ressourcesAndroid, String autre, String chainesAndroid) throws Exception {
		byte[][] donnees = { ressourcesAndroid.getBytes(StandardCharsets.UTF_8), autre.getBytes(StandardCharsets.UTF_8),
				chainesAndroid.getBytes(StandardCharsets.UTF_8) };
		int[] ids = { 5, 3, 6 };
		// 512 bytes hold the header, the three table entries and the short texts used here.
		ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		// Only the signature is written big-endian; every later field is little-endian.
		b.order(ByteOrder.BIG_ENDIAN).putInt(signature).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0).putInt(0x100001).putLong(0).putInt(0x900).putInt(0);
		// Block offsets in the table are counted from this position.
		int debut = b.position();
		b.putLong(0).putLong(16).putInt(0).putLong(0).putInt(4).putInt(ids.length);
		// Each table entry takes 24 bytes, so with three blocks the data starts 72 bytes after the
		// table header.
		int donneesDebut = b.position() + 24 * ids.length;
		for (int i = 0, position = donneesDebut; i < ids.length; position += donnees[i].length, i++) {
			// Each entry holds its size, the block id, the offset from debut and the length. Each
			// offset moves past the previous block, so for example an empty first block leaves the
			// second one at the same offset.
			b.putInt(24).putInt(ids[i]).putLong(position - debut).putLong(donnees[i].length);
		}
		for (byte[] d : donnees) {
			b.put(d);
		}
		File file = File.createTempFile("projet", ".wdm");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Only the bytes written so far are saved, not the whole 512-byte buffer.
			out.write(b.array(), 0, b.position());
		}
		return file;
	}
}
