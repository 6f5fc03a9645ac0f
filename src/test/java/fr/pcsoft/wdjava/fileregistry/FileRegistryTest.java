/*
 * Exercises a name-keyed registry of open zip archives and the ZipArchive class beneath it, using
 * real files in a JUnit temporary folder. Each test opens an archive under its own registry name,
 * runs add, list, find, extract, rename and delete calls on it, then closes it. The registry is
 * reached only through static calls, so names are not reused across tests. Positions given to
 * entry calls count from 1 and skip directory entries, while position 0 with a name selects the
 * entry by that name. Failures arrive as FileRegistryException carrying an error code, or as
 * WDException when writing to a read-only archive.
 */
package fr.pcsoft.wdjava.fileregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.erreur.WDException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileRegistryTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Writes UTF-8 text under the temporary folder and returns the file. Missing parent
	 * directories are created first, so nested names such as src/sous/c.txt work.
	 */
	private File ecrire(String nom, String texte) throws Exception {
		File fichier = new File(dossier.getRoot(), nom);
		fichier.getParentFile().mkdirs();
		Files.write(fichier.toPath(), texte.getBytes(StandardCharsets.UTF_8));
		return fichier;
	}

	@Test
	public void createsFillsListsAndExtractsAnArchive() throws Exception {
		File a = ecrire("src/a.txt", "alpha");
		File b = ecrire("src/b.txt", "bravo bravo");
		ecrire("src/sous/c.txt", "charlie");
		String archive = new File(dossier.getRoot(), "test.zip").getPath();

		// Mode 3 creates test.zip, which does not exist yet; the errors test shows that mode 1
		// rejects a missing file with code 1. The lowercase lookup on the next line shows that
		// registry names ignore case.
		assertEquals(0, FileRegistry.openFile("Z", archive, 3, false));
		assertTrue(FileRegistry.isOpen("z"));
		assertEquals(0, FileRegistry.addFile("Z", a.getPath(), "", false));
		assertEquals(1, FileRegistry.getFileCount("Z"));
		assertEquals(0, FileRegistry.addFileList("Z", b.getPath()));
		// The fourth argument is the base directory, so c.txt is stored relative to src as sous,
		// the platform separator, then c.txt, which is what the third listed name checks.
		assertEquals(0, FileRegistry.addDirectory("Z", new File(dossier.getRoot(), "src/sous").getPath(), true,
				new File(dossier.getRoot(), "src").getPath()));
		// Names come joined by CRLF in the order they were added: a.txt, b.txt, then the file from
		// the directory.
		String[] noms = FileRegistry.getEntryNames("Z").split("\r\n");
		assertEquals(3, noms.length);
		assertEquals("sous" + File.separator + "c.txt", noms[2]);
		// The call must return 23, which is 5 + 11 + 7, the byte lengths of alpha, bravo bravo and
		// charlie; subtracting 12 leaves 11.
		assertEquals(11, FileRegistry.getEntrySize("Z", -5182, "*.*", false) - 12);
		// Positions count from 1, so b.txt, the second entry added, is found at 2.
		assertEquals(2, FileRegistry.findEntry("Z", "b.txt", false, 1));
		// Info is tab-separated: a name ending in b.txt, its size 11, a numeric field, then a
		// field of 17 digits.
		assertTrue(FileRegistry.getEntryInfo("Z", 2, "").matches(".*b\\.txt\t11\t\\d+\t\\d{17}"));

		File sortie = dossier.newFolder("sortie");
		// Position 0 with a name picks the entry by that name, and the file lands directly in
		// sortie under its base name.
		assertEquals(0, FileRegistry.extractEntry("Z", 0, noms[1], false, sortie.getPath()));
		assertEquals("bravo bravo", new String(Files.readAllBytes(new File(sortie, "b.txt").toPath()), StandardCharsets.UTF_8));
		File tout = dossier.newFolder("tout");
		// With true, the stored relative path is recreated, so c.txt is read back from tout/sous.
		assertEquals(0, FileRegistry.extractAll("Z", true, tout.getPath()));
		assertEquals("charlie", new String(Files.readAllBytes(new File(tout, noms[2]).toPath()), StandardCharsets.UTF_8));

		// After renaming by name, the new name is found at position 1, where a.txt was.
		assertEquals(0, FileRegistry.renameEntry("Z", 0, noms[0], "renomme.txt"));
		assertEquals(1, FileRegistry.findEntry("Z", "renomme", false, 1));
		// Deleting by name removes b.txt; afterwards findEntry returns -1 for the missing name.
		assertEquals(0, FileRegistry.deleteEntries("Z", noms[1]));
		assertEquals(2, FileRegistry.getFileCount("Z"));
		assertEquals(-1, FileRegistry.findEntry("Z", "b.txt", true, 1));
		assertEquals(0, FileRegistry.closeFile("Z"));
		assertFalse(FileRegistry.isOpen("Z"));

		// Reopening with mode 1 reads the archive back from disk and finds 2 entries, so the
		// rename and the delete were persisted.
		assertEquals(0, FileRegistry.openFile("Z", archive, 1, false));
		assertEquals(2, FileRegistry.getFileCount("Z"));
		// deleteFile leaves zero entries, yet the name stays registered until closeFile.
		assertEquals(0, FileRegistry.deleteFile("Z"));
		assertEquals(0, FileRegistry.getFileCount("Z"));
		FileRegistry.closeFile("Z");
	}

	@Test
	public void positionsSkipDirectoryEntriesAsTheListDoes() throws Exception {
		File archive = new File(dossier.getRoot(), "dossier.zip");
		// Builds an archive by hand that holds an explicit directory entry, dossier/, ahead of two
		// file entries.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
			for (String nom : new String[] { "dossier/", "dossier/x.txt", "y.txt" }) {
				zos.putNextEntry(new ZipEntry(nom));
				// Directory entries get no data, and each file entry stores its own name as
				// content, so y.txt is 5 bytes.
				zos.write(nom.endsWith("/") ? new byte[0] : nom.getBytes(StandardCharsets.UTF_8));
			}
		}
		String x = "dossier" + File.separator + "x.txt";
		FileRegistry.openFile("D", archive.getPath(), 3, false);
		// The dossier/ entry is left out of the list, so positions 1 and 2 name the two files.
		assertEquals(x + "\r\ny.txt", FileRegistry.getEntryNames("D"));
		assertEquals(x, FileRegistry.getEntryName("D", 1, 0));
		assertEquals(5, FileRegistry.getEntrySize("D", 2, "", false));
		assertTrue(FileRegistry.getEntryInfo("D", 2, "").startsWith("y.txt\t5\t"));
		assertEquals(2, FileRegistry.findEntry("D", "y.txt", true, 1));
		// Position 2 with an empty name renames y.txt.
		assertEquals(0, FileRegistry.renameEntry("D", 2, "", "z.txt"));
		assertEquals(x + "\r\nz.txt", FileRegistry.getEntryNames("D"));
		// Entries after the deleted one stay.
		assertEquals(0, FileRegistry.deleteEntry("D", 1, ""));
		assertEquals("z.txt", FileRegistry.getEntryNames("D"));
		FileRegistry.closeFile("D");
		// A position deletes that entry only, even with every match asked for.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
			for (String nom : new String[] { "a.txt", "b.txt", "c.txt" }) {
				zos.putNextEntry(new ZipEntry(nom));
			}
		}
		ZipArchive zip = new ZipArchive(archive.getPath());
		assertEquals(0, zip.deleteEntries(2, "", true));
		// The remaining names keep their original order: a.txt, then c.txt.
		assertEquals("a.txt\r\nc.txt", zip.getEntryNames());
	}

	@Test
	public void aReadOnlyOpenLeavesTheFileWritableOnDisk() throws Exception {
		File archive = new File(dossier.getRoot(), "lecture.zip");
		// Opening with mode 3 and then closing leaves lecture.zip on disk for the mode 0 open.
		FileRegistry.openFile("L", archive.getPath(), 3, false);
		FileRegistry.closeFile("L");
		FileRegistry.openFile("L", archive.getPath(), 0, false);
		// A mode 0 open must not change the file's permissions: the owner keeps write access.
		assertTrue("the file was made read-only on disk",
				Files.getPosixFilePermissions(archive.toPath()).contains(PosixFilePermission.OWNER_WRITE));
		try {
			// Adding through a mode 0 handle must throw WDException; the empty catch is the
			// expected path.
			FileRegistry.addFile("L", ecrire("a.txt", "alpha").getPath(), "", false);
			fail("a file was added to an archive opened read-only");
		} catch (WDException e) {
		}
		FileRegistry.closeFile("L");
	}

	@Test
	public void errorsCarryTheirCodes() throws Exception {
		String archive = new File(dossier.getRoot(), "absente.zip").getPath();
		try {
			// Mode 1 on a missing file fails with code 1 and does not create the file.
			FileRegistry.openFile("E", archive, 1, false);
			fail("a missing archive was opened");
		} catch (FileRegistryException e) {
			assertEquals(1, e.getErrorCode());
		}
		FileRegistry.openFile("E", archive, 3, false);
		try {
			// Asking for position 4 in an empty archive gives code 13.
			FileRegistry.extractEntry("E", 4, "", false, dossier.getRoot().getPath());
			fail("an empty archive gave a file");
		} catch (FileRegistryException e) {
			assertEquals(13, e.getErrorCode());
		}
		FileRegistry.closeFile("E");
		// A missing file, when it must exist, adds nothing and leaves the archive whole, with no temporary file.
		ZipArchive zip = new ZipArchive(archive);
		String[] manquant = { new File(dossier.getRoot(), "manquant.txt").getPath() };
		// addFiles returns 1 when a listed file is missing and the last argument is true. The mode
		// 1 open on the next line still succeeds, so the archive remains a readable file.
		assertEquals(1, zip.addFiles(manquant, false, "", true));
		assertEquals(0, FileRegistry.openFile("E", archive, 1, false));
		FileRegistry.closeFile("E");
		// With an existing file and false as the last argument, addFiles returns 0 and stores
		// a.txt.
		assertEquals(0, zip.addFiles(new String[] { ecrire("a.txt", "alpha").getPath() }, false, "", false));
		assertEquals(1, zip.addFiles(manquant, false, "", true));
		// The second failed add left a.txt as the only entry.
		assertEquals("a.txt", zip.getEntryNames());
		// Only absente.zip and a.txt remain in the temporary root, so no temporary copy was left
		// behind.
		assertEquals(2, dossier.getRoot().list().length);
		File invalide = ecrire("invalide.zip", "pas une archive");
		try {
			// A file that is not a zip gives code 3 and must not stay registered under I.
			FileRegistry.openFile("I", invalide.getPath(), 3, false);
			fail("an invalid archive was opened");
		} catch (FileRegistryException e) {
			assertEquals(3, e.getErrorCode());
		}
		assertFalse("the invalid archive stayed registered", FileRegistry.isOpen("I"));
	}
}
