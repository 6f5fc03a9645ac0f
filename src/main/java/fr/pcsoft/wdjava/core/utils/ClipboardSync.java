package fr.pcsoft.wdjava.core.utils;

/**
 * Dernier texte lu dans le presse-papiers, relu par update() sur le thread qui exécute ClipboardRunnable.
 */
final class ClipboardSync {

	private static volatile String texte = "";

	static void update() {
		texte = ClipboardUtils.getText();
	}

	static String getTexte() {
		return texte;
	}
}
