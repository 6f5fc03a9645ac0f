/*
 * Writes and reads INI values in a temporary file. Sections and keys are read regardless of case,
 * values come back trimmed, and empty names list the sections or keys, each followed by CRLF.
 * Writing NULL removes a key, and writing an empty key with an empty value removes a section.
 */
package fr.pcsoft.wdjava.ini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void writesAndReadsValuesBySectionAndKey() throws Exception {
		String chemin = new File(dossier.getRoot(), "reglages.ini").getPath();
		for (int i = 1; i <= 10; i++) {
			assertTrue(IniFile.writeValue("Cles", new WDChaine("cle" + i), new WDChaine("v" + i), chemin));
		}
		assertTrue(IniFile.writeValue("Serveur", new WDChaine("Hote"), new WDChaine(" 127.0.0.1 "), chemin));
		assertEquals("127.0.0.1", IniFile.readValue("serveur", "hote", "?", chemin));
		assertEquals("?", IniFile.readValue("Serveur", "Port", "?", chemin));
		// A null section finds nothing and gives the default.
		assertEquals("?", IniFile.readValue(null, "Hote", "?", chemin));
		assertEquals("Cles\r\nServeur\r\n", IniFile.readValue("", "", "?", chemin));
		// An empty key lists the keys of the section in the order they were written.
		assertTrue(IniFile.readValue("Cles", "", "?", chemin).startsWith("cle1\r\ncle2\r\ncle3\r\n"));

		assertTrue(IniFile.writeValue("Cles", new WDChaine("cle2"), WDObjet.NULL, chemin));
		assertEquals("?", IniFile.readValue("Cles", "cle2", "?", chemin));
		// Removing a key that no longer exists returns false.
		assertFalse(IniFile.writeValue("Cles", new WDChaine("cle2"), WDObjet.NULL, chemin));
		assertTrue(IniFile.writeValue("Cles", new WDChaine(""), new WDChaine(""), chemin));
		assertEquals("Serveur\r\n", IniFile.readValue("", "", "?", chemin));
	}

	@Test
	public void readsAnUtf8FileWithBomAndComments() throws Exception {
		File fichier = dossier.newFile("bom.ini");
		// The BOM and the line starting with ";" are skipped, and accented names match.
		Files.write(fichier.toPath(), "\uFEFF; commentaire\r\n[Société]\r\nVille = Montréal\r\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("Montréal", IniFile.readValue("Société", "Ville", "?", fichier.getPath()));
	}
}
